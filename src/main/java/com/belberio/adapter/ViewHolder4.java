/*
 * Holds six text views for one list row: temperature, location, humidity, weidu, jingdu and time.
 */
package com.belberio.adapter;

import android.widget.TextView;

 class ViewHolder4 {
    TextView tvTem;
    TextView tvLocation;
    TextView tvHum;
    TextView tvWeidu;
    TextView tvJingdu;
    TextView tvTime;
}
