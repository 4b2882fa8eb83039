/*
 * Caches RealtimeDataAdapter's row views. That adapter assigns ten of these fourteen fields,
 * leaving tvJingdu, tvTimeR, tvAlarmTemRange and tvStandardTemRange null.
 */
package com.belberio.adapter;

import android.widget.TextView;

 class ViewHolder5 {
    TextView tvDevice;
    TextView tvTem;
    TextView tvTem2;
    TextView tvHum;
    TextView tvWeidu;
    TextView tvJingdu;
    TextView tvTime;
    TextView tvTimeR;
    TextView tvPower;
    TextView tvSingal;
    TextView tvState;
    TextView tvSpeed;
    TextView tvAlarmTemRange;
    TextView tvStandardTemRange;
}
