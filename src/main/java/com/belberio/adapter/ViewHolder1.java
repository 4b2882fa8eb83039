/*
 * Caches row text views for ThermographAdapter, which fills every field except tvJingdu.
 */
package com.belberio.adapter;

import android.widget.TextView;

class ViewHolder1 {
    TextView tvDevice;
    TextView tvTem;
    TextView tvHum;
    TextView tvWeidu;
    TextView tvJingdu;
    TextView tvTime;
}
