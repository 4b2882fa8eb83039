/*
 * Exercises the two parameter tabs of the detail screen and the separate settings screens,
 * comparing what they show and save with what the backend holds. The backend's stored parameters
 * are read back directly after each save. The tests also cover leaving a form without saving, a
 * read-only account being refused, unbinding, parameters that never loaded because the server is
 * down, and an empty answer to a save that leaves the screen open.
 */
package com.belberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.belberio.activity.AlarmParamActivity;
import com.belberio.activity.DatePickActivity;
import com.belberio.activity.PrintParamActivity;
import com.belberio.activity.SystemParamActivity;
import com.belberio.activity.WorkParamActivity;
import com.ccsc.belberio.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DetailParametersTest extends AppTestBase {

    /**
     * Reads the backend's current stored parameters for one device, bypassing the app.
     */
    private static String params(String device) throws Exception {
        return backend("/json/06_00_tb_device_chanshu.php?shebeibianhao=" + device);
    }

    @Test
    public void parametersShownAbandonedSavedRefusedForReadOnlyAndUnbound() throws Exception {
        Activity detail = openDetail(signIn("zhangsan", "123456"), "12345");
        click(detail, R.id.rb_parameters);
        // The form is filled from an asynchronous answer, so the device name field is empty until
        // it arrives.
        waitFor(() -> !text(detail, R.id.et_device).isEmpty());
        assertEquals("冷藏车1号", text(detail, R.id.et_device));
        assertEquals("12345", text(detail, R.id.tv_device_num));
        assertEquals("8", text(detail, R.id.et_upper_temperature));
        assertEquals("5", text(detail, R.id.et_acquisition_time));
        assertTrue(((CheckBox) detail.findViewById(R.id.cb_upper_tem)).isChecked());
        assertFalse(((CheckBox) detail.findViewById(R.id.cb_sms_push)).isChecked());

        type(detail, R.id.et_upper_temperature, "99");
        // Abandon puts back the values loaded from the server, discarding the typed 99.
        click(detail, R.id.bt_abandon);
        assertEquals("8", text(detail, R.id.et_upper_temperature));

        // the flight-mode time comes from the date picker, which returns its result to the fragment
        click(detail, R.id.et_flight_mode);
        Activity pick = startNext(DatePickActivity.class);
        ((DatePicker) pick.findViewById(R.id.dp_date)).updateDate(2017, 2, 1);
        ((TimePicker) pick.findViewById(R.id.tp_time)).setHour(8);
        ((TimePicker) pick.findViewById(R.id.tp_time)).setMinute(30);
        click(pick, R.id.bt_confirm);
        // The picker is started for a result, and its result is delivered to the detail screen by
        // hand.
        shadowOf(detail).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("2017-03-01 08:30:00", text(detail, R.id.et_flight_mode));
        type(detail, R.id.et_flight_mode_wakeup, "30");
        type(detail, R.id.et_upper_temperature, "9");
        click(detail, R.id.bt_save);
        waitFor(() -> "修改成功".equals(toast()));
        String saved = params("12345");
        assertTrue(saved, saved.contains("\"baojingwendu_shangxian\":\"9\""));
        assertTrue(saved, saved.contains("\"feixingmoshi_kaiqishijian\":\"2017-03-01 08:30:00\""));

        // Unbinding takes 12345 off this account, while its other logger 12346 stays listed.
        click(detail, R.id.tv_unbind);
        waitFor(() -> "解绑成功".equals(toast()));
        String listed = backend("/json/00_01_tb_shebeidongtai.php?admin_user=zhangsan&admin_pass=123456");
        assertFalse(listed, listed.contains("\"12345\""));
        assertTrue(listed, listed.contains("\"12346\""));

        // This account can only view: the save is refused with a toast and the backend still holds
        // 8.
        Activity readOnly = openDetail(signIn("lisi001", "654321"), "12348");
        click(readOnly, R.id.rb_parameters);
        waitFor(() -> !text(readOnly, R.id.et_device).isEmpty());
        type(readOnly, R.id.et_upper_temperature, "10");
        click(readOnly, R.id.bt_save);
        assertEquals("浏览用户无法修改", toast());
        assertTrue(params("12348").contains("\"baojingwendu_shangxian\":\"8\""));
    }

    @Test
    public void eachSettingsScreenOpensWithTheValuesAndSavesAChange() throws Exception {
        Activity detail = openDetail(signIn("zhangsan", "123456"), "12347");
        click(detail, R.id.rb_parameters_m);
        waitFor(() -> !text(detail, R.id.tv_device_num).isEmpty());
        assertEquals("12347", text(detail, R.id.tv_device_num));
        // Columns: button row, settings screen, edited field, shown value, new value, backend key,
        // a checkbox and its expected state.
        Object[][] screens = {
                {R.id.ll_work_param, WorkParamActivity.class, R.id.et_acquisition_time, "5", "6", "caiji_jiange_minute", R.id.cb_flight_mode, false},
                {R.id.ll_print_param, PrintParamActivity.class, R.id.et_print, "1", "2", "device_printhead", R.id.cb_print_hum, true},
                {R.id.ll_alarm_param, AlarmParamActivity.class, R.id.et_upper_temperature, "8", "9", "baojingwendu_shangxian", R.id.cb_upper_tem, false},
                {R.id.ll_system_param, SystemParamActivity.class, R.id.et_sms_push, "13800138000", "13900139000", "duanxingtuisong", R.id.cb_sms_push, false}};
        for (Object[] s : screens) {
            click(detail, (Integer) s[0]);
            @SuppressWarnings("unchecked")
            Activity screen = startNext((Class<? extends Activity>) s[1]);
            int field = (Integer) s[2];
            assertEquals(s[3], text(screen, field));
            assertEquals(s[7], ((CheckBox) screen.findViewById((Integer) s[6])).isChecked());
            type(screen, field, (String) s[4]);
            // Without clearing, the previous screen's success toast would satisfy the wait before
            // this save answers.
            ShadowToast.reset();
            click(screen, R.id.tv_save);
            waitFor(() -> "修改成功".equals(toast()) && screen.isFinishing());
            assertTrue(params("12347").contains("\"" + s[5] + "\":\"" + s[4] + "\""));
        }
        // the alarm screen showed 12347's switched-off alarms, and saving kept them off
        assertTrue(params("12347").contains("\"baojingwendu_shangxian_baojing\":\"0\""));
    }

    @Test
    public void tappingParametersThatNeverArrivedSaysSoInsteadOfClosing() {
        Activity detail = openDetail(signIn("zhangsan", "123456"), "12346");
        // Stopped after the detail screen opened, so the requests made by the parameter tabs fail.
        stopBackend();
        click(detail, R.id.rb_parameters);
        waitFor(() -> "请检查网络".equals(toast()));
        // Nothing was loaded, so abandon has no values to restore and toasts instead of closing.
        click(detail, R.id.bt_abandon);
        assertEquals("无数据", toast());
        // Clearing the last toast means the next wait needs a fresh network error toast from the
        // second tab.
        ShadowToast.reset();
        click(detail, R.id.rb_parameters_m);
        waitFor(() -> "请检查网络".equals(toast()));
        click(detail, R.id.ll_work_param);
        assertEquals("无数据", toast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void emptyAnswerToSavingAlarmsKeepsTheScreen() throws Exception {
        // The alarm screen is started directly with its values as extras, as the parameter tab
        // would pass them.
        Activity alarm = start(AlarmParamActivity.class, new Intent(app(), AlarmParamActivity.class).putExtra("device", "12347")
                .putExtra("temup", "8").putExtra("opentemup", "0").putExtra("temlow", "2").putExtra("opentemlow", "0")
                .putExtra("electricity", "20").putExtra("openelectricity", "0"));
        answerEmpty();
        click(alarm, R.id.tv_save);
        // There is no condition to wait on, so the looper is pumped for a fixed time before
        // checking that the screen stayed open.
        settle();
        assertFalse(alarm.isFinishing());
    }
}
