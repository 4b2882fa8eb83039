/*
 * Signs in, opens the alarm list from the main screen and checks it against the backend's seeded
 * readings. The first account gets rows with device, alarm type, truck and reading fields, newest
 * first, and the no-data picture stays hidden. A second account with no alarms gets the no-data
 * picture, and the list never gets an adapter.
 */
package com.belberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.belberio.activity.Alarm_Activity;
import com.ccsc.belberio.R;

import org.junit.Test;

public class AlarmQueryTest extends AppTestBase {

    @Test
    public void listsTheUsersAlarmsAndShowsNoDataToAUserWithout() {
        Activity main = signIn("zhangsan", "123456");
        click(main, R.id.tv_alarm);
        Activity alarms = startNext(Alarm_Activity.class);
        ListView list = alarms.findViewById(R.id.lv_alarm);
        // The alarm answer arrives on a network thread, so the adapter is only set once the main
        // looper has run its callback.
        waitFor(() -> list.getAdapter() != null);
        // 12345's readings of the last day: 9.2 (-100m) and 8.6 (-730m) above 8, 1.5 (-370m) below 2; 12347's alarms are off
        assertEquals(3, list.getAdapter().getCount());
        // A null convert view makes the adapter inflate and fill a fresh row, so the row's fields
        // can be read without a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("设备名称：12345", text(row, R.id.tv_device));
        assertEquals("报警类型：高温报警", text(row, R.id.tv_alarm_type));
        assertEquals("车牌号：京A12345", text(row, R.id.tv_truck));
        assertEquals("温度01：9.2℃", text(row, R.id.tv_tem1));
        assertEquals("温度02：8.1℃", text(row, R.id.tv_tem2));
        assertEquals("湿度：61%RH", text(row, R.id.tv_hum));
        assertEquals("电量：83%", text(row, R.id.tv_power));
        assertEquals("报警类型：低温报警", text(list.getAdapter().getView(1, null, list), R.id.tv_alarm_type));
        assertEquals(View.GONE, alarms.findViewById(R.id.iv_nodata).getVisibility());

        // Signing in again starts a new login screen and a new main screen, so this second
        // account's list comes from its own query.
        Activity other = signIn("wangwu", "123456");
        click(other, R.id.tv_alarm);
        Activity none = startNext(Alarm_Activity.class);
        waitFor(() -> none.findViewById(R.id.iv_nodata).getVisibility() == View.VISIBLE);
        // No rows were found, so the adapter stays null and the screen shows only the picture.
        assertNull(((ListView) none.findViewById(R.id.lv_alarm)).getAdapter());
    }
}
