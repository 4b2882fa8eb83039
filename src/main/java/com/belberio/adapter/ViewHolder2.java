/*
 * Groups fifteen row text views for an adapter to fill once per inflated row. They cover readings,
 * two time fields, power, signal, state, speed, a car number and two temperature ranges.
 */
package com.belberio.adapter;

import android.widget.TextView;

class ViewHolder2 {
    TextView tvDevice;
    TextView tvTem;
    TextView tvTem2;
    TextView tvHum;
    TextView tvWeidu;
    TextView tvJingdu;
    TextView tvTime, tvTimeR;
    TextView tvPower;
    TextView tvSingal;
    TextView tvState;
    TextView tvSpeed;
    TextView tvCarNum;
    TextView tvAlarmTemRange;
    TextView tvStandardTemRange;
}
