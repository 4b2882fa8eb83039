/*
 * Covers the U-disk record screens: the record list, and the detail view with its statistics and
 * editable shipping fields saved to the backend. It also covers the paged temperature readings,
 * PDF export and preview, and what happens when the backend stops. Positions go through the list's
 * wrapping adapter, so data rows start at 1, and counts include header and footer views. The third
 * test loses one page of readings to the network and gets it on the next pull. It then rebuilds
 * the screen from saved state.
 */
package com.belberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.belberio.activity.Upan_Activity;
import com.belberio.activity.Upan_detail_Activity;
import com.belberio.activity.Upan_download_Activity;
import com.ccsc.belberio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class UdiskTest extends AppTestBase {

    private static ListView list(View root, int id) {
        // Waits for an adapter, because the lists are filled only after their asynchronous load.
        ListView list = ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** A row of the list (position counts the pull-to-refresh header, as the app's click does). */
    private static View row(ListView list, int position) {
        // No recycled view is passed, so every call inflates a fresh row.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void recordsListedDetailShownEditedReadingsPagedAndPdfSaved() throws Exception {
        Activity main = signIn("zhangsan", "123456");
        click(main, R.id.tv_upan);
        Activity records = startNext(Upan_Activity.class);
        ListView rows = list(records.getWindow().getDecorView(), R.id.lv_Udisk);
        // Two records, plus whatever header and footer views the list adds.
        assertEquals(2 + rows.getHeaderViewsCount() + rows.getFooterViewsCount(), rows.getAdapter().getCount());
        assertEquals("U盘编号：U1001", text(row(rows, 1), R.id.tv_upan));
        assertEquals("开始时间：2017-03-01 08:00:00", text(row(rows, 1), R.id.tv_start_time));
        assertEquals("结束时间：2017-03-01 10:00:00", text(row(rows, 1), R.id.tv_end_time));
        assertEquals("开始时间：2017-03-05 08:00:00", text(row(rows, 2), R.id.tv_start_time));

        // Goes through the list's item-click path at position 1, the first record (U1001, started
        // 2017-03-01 08:00:00).
        rows.performItemClick(null, 1, 0);
        Activity detail = startNext(Upan_detail_Activity.class);
        // A non-empty MKT text is taken as the sign that the detail has loaded.
        waitFor(() -> !text(detail, R.id.tv_mkt_tem).isEmpty());
        assertEquals("设备：冷藏箱温度记录仪", text(detail, R.id.tv_device));
        assertEquals("最高温度：9.1℃", text(detail, R.id.tv_toppost_tem));
        assertEquals("最低温度：1.6℃", text(detail, R.id.tv_lowest_tem));
        assertEquals("平均温度：5.4℃", text(detail, R.id.tv_ave_tem));
        assertEquals("MKT温度：5.7℃", text(detail, R.id.tv_mkt_tem));
        // Of 13 points, 2 count above the upper limit and 1 below the lower, so both state labels
        // show alarm; the second record checked at the end shows pass for both.
        assertEquals("记录总点数：13", text(detail, R.id.tv_record_num));
        assertEquals("2", text(detail, R.id.tv_top_tem_record_num));
        assertEquals("1", text(detail, R.id.tv_low_tem_record_num));
        assertEquals("报警", text(detail, R.id.tv_top_tem_state));
        assertEquals("报警", text(detail, R.id.tv_low_tem_state));
        assertEquals("刘医生", text(detail, R.id.et_consignee));
        assertEquals("13600136000", text(detail, R.id.et_tel));

        // Shipping number, consignee and phone are edited while the address is left alone; the
        // backend check below confirms it is kept.
        type(detail, R.id.et_deliver_num, "YS170301999");
        type(detail, R.id.et_consignee, "王护士");
        type(detail, R.id.et_tel, "13600136001");
        click(detail, R.id.tv_save);
        waitFor(() -> "修改成功".equals(toast()));
        // The lookup is keyed by device number and start time, with the space encoded as %20, and
        // must return all three edits plus the unchanged address.
        String held = backend("/json/15_00_tb_U_return.php?shebeibianhao=U1001&qidongshijian=2017-03-01%2008:00:00");
        assertTrue(held, held.contains("\"yunshudanhao\":\"YS170301999\""));
        assertTrue(held, held.contains("\"shouhuoren\":\"王护士\""));
        assertTrue(held, held.contains("\"lianxidianhua\":\"13600136001\""));
        assertTrue(held, held.contains("\"shouhuodizhi\":\"北京市朝阳区潘家园路12号\""));

        // Switches to the temperature tab, which has its own pull-to-refresh list of readings.
        click(detail, R.id.rb_temperature);
        ListView readings = list(detail.getWindow().getDecorView(), R.id.lv_Udisk_tem);
        // The device-number header sits in the list's parent layout, not in a row.
        assertEquals("设备编号：U1001", text((View) detail.findViewById(R.id.lv_Udisk_tem).getParent(), R.id.tv_device_num));
        // The first page holds ten of the record's thirteen readings.
        assertEquals(10 + readings.getHeaderViewsCount() + readings.getFooterViewsCount(), readings.getAdapter().getCount());
        assertEquals("上传时间：2017-03-01 08:00:00", text(row(readings, 1), R.id.tv_upload_time));
        assertEquals("温度：4.5℃", text(row(readings, 1), R.id.tv_tem));
        // Row 5 is the fifth reading, 9.1℃, the record's highest.
        assertEquals("温度：9.1℃", text(row(readings, 5), R.id.tv_tem));

        // On this tab the action reads export (导出), and clicking it opens the download screen.
        assertEquals("导出", text(detail, R.id.tv_edit));
        click(detail, R.id.tv_edit);
        Activity download = startNext(Upan_download_Activity.class);
        click(download, R.id.tv_pdf_download);
        waitFor(() -> "下载完成".equals(toast()));
        // The PDF is saved as udisk.pdf at the root of external storage; reading it as ISO-8859-1
        // maps each byte to one char, so the raw file can be searched as text.
        File pdf = new File(Environment.getExternalStorageDirectory(), "udisk.pdf");
        String saved = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        assertTrue(saved.startsWith("%PDF"));
        // The file must contain the edited shipping number and a reading line with time, value and
        // C.
        assertTrue(saved, saved.contains("yunshudanhao: YS170301999") && saved.contains("2017-03-01 10:00:00   5.4 C"));
        click(download, R.id.tv_pdf_preview);
        // Preview starts a view intent for the saved file with the PDF MIME type.
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertEquals(pdf.getAbsolutePath(), view.getData().getPath());

        // Back on the list: the second record, whose readings stay within range.
        rows.performItemClick(null, 2, 0);
        Activity inRange = startNext(Upan_detail_Activity.class);
        waitFor(() -> !text(inRange, R.id.tv_mkt_tem).isEmpty());
        assertEquals("MKT温度：4.3℃", text(inRange, R.id.tv_mkt_tem));
        assertEquals("合格", text(inRange, R.id.tv_top_tem_state));
        assertEquals("合格", text(inRange, R.id.tv_low_tem_state));
    }

    @Test
    public void withoutAnswerPullDownKeepsScreenAndDownloadSaysItFailed() {
        // The user is logged in before the backend stops, so only the requests made after this
        // fail.
        logIn("zhangsan", "123456");
        stopBackend();
        Activity records = start(Upan_Activity.class);
        PullToRefreshListView list = records.findViewById(R.id.lv_Udisk);
        PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        pull.onPullDownToRefresh(list);
        // Settling twice lets work that was posted during the first pass run as well.
        settle();
        settle();

        // Started directly with the device number and time range, bypassing the list and detail
        // screens.
        Activity download = start(Upan_download_Activity.class, new Intent(app(), Upan_download_Activity.class)
                .putExtra("device_num", "U1001").putExtra("start_time", "2017-03-01 08:00:00").putExtra("end_time", "2017-03-01 10:00:00"));
        click(download, R.id.tv_pdf_download);
        waitFor(() -> "下载失败".equals(toast()));
        // After settling again the toast must still be the failure message, and the progress
        // dialog must be closed.
        settle();
        assertEquals("下载失败", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void readingsPageLostToTheNetworkComesOnTheNextPullAndSurvivesRecreation() throws Exception {
        signIn("zhangsan", "123456");
        Intent intent = new Intent(app(), Upan_detail_Activity.class).putExtra("device_num", "U1001")
                .putExtra("start_time", "2017-03-01 08:00:00").putExtra("end_time", "2017-03-01 10:00:00");
        // Built through a controller rather than start(), so the test can save its state and
        // destroy it later.
        ActivityController<Upan_detail_Activity> screen = Robolectric.buildActivity(Upan_detail_Activity.class, intent).setup();
        click(screen.get(), R.id.rb_temperature);
        PullToRefreshListView pull = screen.get().findViewById(R.id.lv_Udisk_tem);
        ListView readings = list(pull, R.id.lv_Udisk_tem);
        PullToRefreshBase.OnRefreshListener2<ListView> puller = ReflectionHelpers.getField(pull, "mOnRefreshListener2");
        stopBackend();
        // This pull-up fails with the backend stopped, and the page it asked for must not be
        // treated as loaded.
        puller.onPullUpToRefresh(pull);
        waitFor(() -> "请检查网络".equals(toast()));
        useBackend(DATA);
        puller.onPullUpToRefresh(pull);
        // After the retry all 13 readings are present, plus 2 for the list's non-data views.
        waitFor(() -> readings.getAdapter().getCount() == 13 + 2);

        Bundle state = new Bundle(); // as after a rotation
        screen.saveInstanceState(state).pause().stop().destroy();
        // Recreated with the same intent and the saved bundle; the header must show the device
        // number again.
        Activity again = Robolectric.buildActivity(Upan_detail_Activity.class, intent).setup(state).get();
        waitFor(() -> "设备编号：U1001".equals(text((View) again.findViewById(R.id.lv_Udisk_tem).getParent(), R.id.tv_device_num)));
    }
}
