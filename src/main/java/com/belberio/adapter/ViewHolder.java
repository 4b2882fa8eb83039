/*
 * Caches six row text views so RealtimeInfoAdapter can skip repeated findViewById calls on
 * recycled rows.
 */
package com.belberio.adapter;

import android.widget.TextView;

class ViewHolder {
    TextView tvDevice;
    TextView tvTem;
    TextView tvHum;
    TextView tvWeidu;
    TextView tvJingdu;
    TextView tvTime;
}
