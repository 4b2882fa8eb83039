/*
 * Fills the new-waybill form end to end. It opens with a YD number and temperature bounds of 8 and
 * 2, and refuses an empty commit. The scanner supplies a waybill number and a JSON business code
 * that fills several fields. Devices, consignor, consignee and drug come from list screens and the
 * time from the date picker. The form is committed after confirmation and the stored waybill is
 * checked at the backend. The second test, with no backend, expects a network toast, an empty
 * consignor list and a failed commit that leaves the form open.
 */
package com.belberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.belberio.activity.Activity_choose_device;
import com.belberio.activity.Activity_consignee;
import com.belberio.activity.Activity_consignor;
import com.belberio.activity.Activity_drug_number;
import com.belberio.activity.Activity_scan;
import com.belberio.activity.DatePickActivity;
import com.belberio.activity.Deliver_Activity;
import com.ccsc.belberio.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewWaybillTest extends AppTestBase {

    /**
     * The intent from the latest asks call; answer and scan return results against it, so each
     * answer must come before another ask overwrites it.
     */
    private Intent asked;

    @Test
    public void formFromStandInPickersScanAndDateThenRefusedUntilCompleteThenStored() throws Exception {
        Activity main = signIn("zhangsan", "123456");
        click(main, R.id.tv_deliver);
        Activity form = startNext(Deliver_Activity.class);
        waitFor(() -> text(form, R.id.et_deliver_num).startsWith("YD"));
        assertEquals("8", text(form, R.id.et_upper_temperature));
        assertEquals("2", text(form, R.id.et_st_lower_temperature));
        click(form, R.id.tv_commit);
        assertEquals("运单信息必须填写", toast());

        scan(form, R.id.iv_scan, "YD900001");
        // The JSON keys fill their fields at once; its "YT" value later shows up as the stored
        // "yujidaodatime".
        scan(form, R.id.iv_scan_yewu, "{\"YH\":\"YW9001\",\"FR\":\"孙经理\",\"FW\":\"南京医药仓\",\"FZ\":\"南京市江宁区医药园2号\",\"SR\":\"刘医生\","
                + "\"SW\":\"朝阳区疾控中心\",\"SZ\":\"北京市朝阳区潘家园路12号\",\"YC\":\"乙肝疫苗\",\"YL\":\"50\",\"GB\":\"9\",\"DB\":\"1\","
                + "\"GY\":\"8\",\"DY\":\"2\",\"YT\":\"2030-01-02 10:00:00\"}");
        assertEquals("YD900001", text(form, R.id.et_deliver_num));
        assertEquals("YW9001", text(form, R.id.et_yewu_num));
        assertEquals("南京医药仓", text(form, R.id.et_forwarding_unit));
        assertEquals("50", text(form, R.id.et_drug_quantity));

        Activity devices = ask(form, Activity_choose_device.class, R.id.iv_choose_device);
        // Rows 0 and 2 are both selected and tv_edit confirms them, so they come back joined by a
        // comma as "12345,12347".
        tap(devices, R.id.lv_subject, 0);
        tap(devices, R.id.lv_subject, 2);
        click(devices, R.id.tv_edit);
        answer(form, devices);
        assertEquals("12345,12347", text(form, R.id.et_device));

        // Opens the consignor list, taps row 1 and hands the result back; the name and the
        // shipping address both fill from that one row.
        answer(form, tap(ask(form, Activity_consignor.class, R.id.iv_consignor), R.id.lv_consignor, 1));
        assertEquals("赵主管", text(form, R.id.et_consignor));
        assertEquals("北京市通州区物流基地3号", text(form, R.id.et_ship_adress));
        answer(form, tap(ask(form, Activity_consignee.class, R.id.iv_consignee), R.id.lv_consignee, 2));
        assertEquals("天津市疾控中心", text(form, R.id.et_receiving_unit));
        answer(form, tap(ask(form, Activity_drug_number.class, R.id.iv_drug_number), R.id.lv_drug_number, 1));
        assertEquals("胰岛素注射液", text(form, R.id.et_drug_name));

        // DatePicker months count from zero, so updateDate(2030, 4, 6) is 6 May and shows as
        // 2030-05-06; hour and minute are set separately and seconds come out as 00.
        Activity date = ask(form, DatePickActivity.class, R.id.tv_order_time);
        ((DatePicker) date.findViewById(R.id.dp_date)).updateDate(2030, 4, 6);
        ((TimePicker) date.findViewById(R.id.tp_time)).setHour(14);
        ((TimePicker) date.findViewById(R.id.tp_time)).setMinute(30);
        click(date, R.id.bt_confirm);
        answer(form, date);
        assertEquals("2030-05-06 14:30:00", text(form, R.id.tv_order_time));

        click(form, R.id.tv_commit);
        // Committing opens a confirmation dialog; only its positive button sends the waybill.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        waitFor(form::isFinishing);
        assertEquals("提交成功", toast());
        String orders = backend("/json/13_02_tb_yundan_return.php?admin_user=zhangsan&admin_pass=123456");
        assertTrue(orders, orders.contains("\"danhao\":\"YD900001\""));
        String stored = backend("/json/13_01_tb_yundan_return.php?danhao=YD900001");
        // Every picked, scanned and dated value must reach the stored record, and a new waybill
        // starts at state "0".
        for (String field : new String[] {"\"shebeibianhao\":\"12345,12347\"", "\"fahuoren\":\"赵主管\"", "\"shouhuoren\":\"周科长\"",
                "\"yewudanhao\":\"YW9001\"", "\"bianhao\":\"YP002\"", "\"pinming\":\"胰岛素注射液\"",
                "\"createtime\":\"2030-05-06 14:30:00\"", "\"yujidaodatime\":\"2030-01-02 10:00:00\"", "\"state\":\"0\""}) {
            assertTrue(stored, stored.contains(field));
        }
    }

    @Test
    public void withoutAnswerFormSaysSoPickerOpensEmptyAndFailedSubmitIsShown() {
        logIn("zhangsan", "123456");
        stopBackend();
        // The form is started directly, not through the main screen, after the backend is already
        // stopped.
        Activity form = start(Deliver_Activity.class);
        waitFor(() -> "请检查网络".equals(toast()));
        Activity consignors = ask(form, Activity_consignor.class, R.id.iv_consignor);
        assertEquals(0, ((ListView) consignors.findViewById(R.id.lv_consignor)).getCount());

        // Clearing toasts means the next wait sees the commit's own failure, not the one left from
        // the form's first load.
        ShadowToast.reset();
        type(form, R.id.et_deliver_num, "YD900002");
        type(form, R.id.et_device, "12345");
        type(form, R.id.et_consignor, "赵主管");
        type(form, R.id.et_consignee, "周科长");
        type(form, R.id.et_yewu_num, "YW9002");
        click(form, R.id.tv_commit);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        waitFor(() -> "请检查网络".equals(toast()));
        assertFalse(form.isFinishing());
    }

    /** Taps the button and checks the screen it asks a result from. */
    private void asks(Activity caller, int button, Class<? extends Activity> screen) {
        click(caller, button);
        // The started intent is kept so results can later be returned against it; its component
        // must name the expected screen.
        asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), asked.getComponent().getClassName());
    }

    private Activity ask(Activity caller, Class<? extends Activity> screen, int button) {
        asks(caller, button, screen);
        // The screen starts with the exact intent the caller built, so any extras the form set
        // reach it.
        return start(screen, asked);
    }

    private static Activity tap(Activity screen, int list, int row) {
        // settle runs the work the click posts before the screen is returned.
        shadowOf((ListView) screen.findViewById(list)).performItemClick(row);
        settle();
        return screen;
    }

    private void answer(Activity caller, Activity done) {
        // The picker must have finished itself; its own result code and intent go back to the
        // caller.
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        settle();
    }

    /** Hands back what Activity_scan gives for a decoded code. */
    private void scan(Activity caller, int button, String code) {
        asks(caller, button, Activity_scan.class);
        // Builds the result Activity_scan would return: the success type plus the decoded text.
        Intent data = new Intent().putExtra(Activity_scan.RESULT_TYPE, Activity_scan.RESULT_SUCCESS)
                .putExtra(Activity_scan.RESULT_STRING, code);
        shadowOf(caller).receiveResult(asked, Activity.RESULT_OK, data);
        settle();
    }
}
