/*
 * Lets the user pick a date and a time and sends the choice back as the activity result. The
 * pickers start at the "date" extra when it parses in the same pattern, and at the current time
 * otherwise. The confirm button writes the picked values into the same Calendar and formats it.
 */
package com.belberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ccsc.belberio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/*
 * 选择日期和时间，返回 "date"（yyyy-MM-dd HH:mm:ss）
 */
public class DatePickActivity extends BaseActivity {

    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Shared by onCreate, which seeds the pickers from it, and onClick, which overwrites it with
     * the picked values.
     */
    private Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_pick);
        setTitle("选择时间");
        mDatePicker = (DatePicker) findViewById(R.id.dp_date);
        mTimePicker = (TimePicker) findViewById(R.id.tp_time);
        Button confirm = (Button) findViewById(R.id.bt_confirm);
        String date = getIntent().getStringExtra("date");
        if (date != null && date.length() > 0) {
            try {
                // Unparsable input is ignored, so the pickers keep the current date and time.
                calendar.setTime(format.parse(date));
            } catch (ParseException e) {
            }
        }
        // Calendar and DatePicker both count months from 0, so the month passes through without
        // adjustment.
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        mTimePicker.setIs24HourView(true);
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        // The button is routed to onClick, which passes the click to the superclass before
        // handling it here.
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_confirm) {
            // Seconds are always set to 0, so the result ends in ":00" whatever the input held.
            calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                    mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
            Intent intent = new Intent();
            intent.putExtra("date", format.format(calendar.getTime()));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
