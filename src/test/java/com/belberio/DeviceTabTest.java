/*
 * Checks the device tab for an account with two devices. The counts read two in total, one online
 * and one offline, and each row shows its number and charge. The charge is red at 15% and black at
 * 60%, and only the matching online or offline icon is visible. Tapping a row opens the details
 * screen with that row's device number as the "device_num" extra. A second test runs the
 * all-devices fragment with no backend and expects the loading dialog to close and a network
 * toast.
 */
package com.belberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.activity.Activity_info_detail;
import com.ccsc.belberio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DeviceTabTest extends AppTestBase {

    @Test
    public void showsCountsAndRowsAndARowOpensItsDetails() {
        Activity main = signIn("lisi001", "654321");
        click(main, R.id.rb_device);
        // The counts fill in after a request, so the total is awaited before any of the three
        // labels is read.
        waitFor(() -> !text(main, R.id.tv_device_num).isEmpty());
        assertEquals("设备总数：2台", text(main, R.id.tv_device_num));
        assertEquals("在线设备：1台", text(main, R.id.tv_device_online));
        assertEquals("离线设备：1台", text(main, R.id.tv_device_offline));

        ListView list = main.findViewById(R.id.lv_device);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        // Rows are built straight from the adapter with no recycled view, so they need not be laid
        // out on screen.
        View online = rows.getView(0, null, list);
        assertEquals("设备编号：12348", text(online, R.id.tv_device));
        assertEquals("电量：15%", text(online, R.id.tv_electrical));
        assertEquals(main.getColor(R.color.red), ((TextView) online.findViewById(R.id.tv_electrical)).getCurrentTextColor());
        assertEquals(View.VISIBLE, online.findViewById(R.id.iv_on_line).getVisibility());
        assertEquals(View.GONE, online.findViewById(R.id.iv_off_line).getVisibility());
        View offline = rows.getView(1, null, list);
        assertEquals("设备编号：999142", text(offline, R.id.tv_device));
        assertEquals("电量：60%", text(offline, R.id.tv_electrical));
        assertEquals(main.getColor(R.color.black), ((TextView) offline.findViewById(R.id.tv_electrical)).getCurrentTextColor());
        assertEquals(View.GONE, offline.findViewById(R.id.iv_on_line).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.iv_off_line).getVisibility());

        // This list has no header, so adapter position 1 is the offline row itself.
        list.performItemClick(offline, 1, 0);
        Activity detail = startNext(Activity_info_detail.class);
        assertEquals("999142", detail.getIntent().getStringExtra("device_num"));
    }

    @Test
    public void allDevicesWithoutAnswerCloseTheLoadingDialogAndSaySo() {
        stopBackend();
        // A bare host activity carries the fragment, so no sign-in or main screen is involved;
        // commitNow creates the fragment at once, which is why its dialog is already there on the
        // next line.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new MainTab03_no()).commitNow();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The dialog has to be dismissed on the failure path too, not only when data arrives.
        waitFor(() -> !loading.isShowing());
        assertEquals("请检查网络", toast());
    }
}
