/*
 * Opens a logger's detail screen on its alarm tab. The pull-to-refresh list shows the device's
 * alarms with one header and one footer row, so alarm rows start at child 1. A logger with alarms
 * switched off shows the no-data picture instead. A second test saves and restores the detail
 * screen after visiting every tab, and checks that the logger's number survives on each restored
 * part and that one alarm list exists, hidden with its tab.
 */
package com.belberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belberio.activity.Activity_info_detail;
import com.ccsc.belberio.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DetailAlarmTest extends AppTestBase {

    @Test
    public void alarmsOfTheLoggerAndNoDataPictureWithout() {
        Activity detail = openDetail(signIn("zhangsan", "123456"), "12345");
        click(detail, R.id.rb_alarm);
        PullToRefreshListView pull = detail.findViewById(R.id.lv_alarm_data);
        ListView list = pull.getRefreshableView();
        // More than two children means at least one alarm row has been laid out beyond the header
        // and footer.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);
        assertEquals(3 + 2, list.getAdapter().getCount()); // 9.2 and 8.6 too high, 1.5 too low; header and footer
        // Child 0 is the list header, so child 1 is the first and newest alarm.
        View newest = list.getChildAt(1);
        assertEquals("设备编号：12345", text(newest, R.id.tv_device));
        assertEquals("报警类型：高温报警", text(newest, R.id.tv_alarm_type));
        assertEquals("温度：9.2℃", text(newest, R.id.tv_wendu));
        assertEquals("温度阈值：2℃ -8℃ ", text(newest, R.id.tv_tem_threshold));
        assertEquals("报警类型：低温报警", text(list.getChildAt(2), R.id.tv_alarm_type));
        assertEquals(View.GONE, detail.findViewById(R.id.iv_nodata).getVisibility());

        Activity quiet = openDetail(signIn("zhangsan", "123456"), "12347"); // its alarms are switched off
        click(quiet, R.id.rb_alarm);
        View noData = quiet.findViewById(R.id.iv_nodata);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        // The empty list is hidden, not just left without rows.
        assertEquals(View.GONE, quiet.findViewById(R.id.lv_alarm_data).getVisibility());
    }

    @Test
    public void recreatedDetailsKeepTheLoggerOnEveryTab() {
        signIn("zhangsan", "123456");
        // The detail screen is built directly with its device_num extra, rather than through the
        // device list.
        Intent intent = new Intent(app(), Activity_info_detail.class).putExtra("device_num", "12345");
        ActivityController<Activity_info_detail> screen = Robolectric.buildActivity(Activity_info_detail.class, intent).setup();
        // Visiting every tab creates each tab's fragment, so the saved state holds all of them.
        for (int tab : new int[] {R.id.rb_historical, R.id.rb_temperature, R.id.rb_parameters, R.id.rb_parameters_m, R.id.rb_alarm}) {
            click(screen.get(), tab);
        }
        Bundle state = new Bundle(); // the system keeps this and builds the screen anew, as after a rotation
        screen.saveInstanceState(state).pause().stop().destroy();
        // Restoring from the saved bundle recreates the fragments from saved state, which is where
        // a lost device number would show.
        Activity detail = Robolectric.buildActivity(Activity_info_detail.class, intent).setup(state).get();
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.lv_alarm_data)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);
        assertEquals("设备编号：12345", text(list.getChildAt(1), R.id.tv_device));
        assertEquals("设备编号:12345", text(detail, R.id.tv_device_number));
        // This field is filled from a later answer, so its value must be waited for.
        waitFor(() -> "12345".equals(text(detail, R.id.tv_device_num)));
        click(detail, R.id.rb_realtime); // one alarm list only, hidden with its tab
        assertFalse(detail.findViewById(R.id.lv_alarm_data).isShown());
    }
}
