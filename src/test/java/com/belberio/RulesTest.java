/*
 * Checks app rules that need no network. It covers the StringUtils validators at their length and
 * character edges, SubjectAdapter's chosen map, and a user object stored and reloaded through
 * PreferenceUtil. It also covers the labels the device adapters derive from signal strength, power
 * and box state. Each test builds its data directly, as beans or Gson-parsed JSON. getView is
 * called both without and with a recycled row, so the inflate and reuse paths both run.
 */
package com.belberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belberio.adapter.DeviceAdapter;
import com.belberio.adapter.MyDevicesAdapter;
import com.belberio.adapter.RealtimeDataAdapter;
import com.belberio.adapter.SubjectAdapter;
import com.belberio.bean.DeviceBean;
import com.belberio.bean.MainBean;
import com.belberio.bean.SubjectItem;
import com.belberio.bean.UserInfo;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.StringUtils;
import com.ccsc.belberio.R;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RulesTest extends AppTestBase {

    /**
     * A bare Activity taken through its lifecycle, used only as the Context the adapters inflate
     * rows with.
     */
    private static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void stringChecksAcceptAndRefuseAtTheirEdges() {
        // User names are letters and digits, 6 to 20 long: the 20-character string passes, while
        // 'abc12' (5) and the 21-character string fail, as do underscore, space and Chinese
        // characters.
        for (String ok : Arrays.asList("abc123", "ZhangSan2017", "a1234567890123456789")) assertTrue(ok, StringUtils.CheckIsUserName(ok));
        for (String no : Arrays.asList("abc12", "a12345678901234567890", "abc_123", "张三abc123", "abc 123")) assertFalse(no, StringUtils.CheckIsUserName(no));
        // Passwords take 6 to 20 letters, digits or underscores; a hyphen and the empty string are
        // refused.
        for (String ok : Arrays.asList("123456", "abc_12", "a1234567890123456789")) assertTrue(ok, StringUtils.CheckIsPwd(ok));
        for (String no : Arrays.asList("12345", "a12345678901234567890", "abc-12", "")) assertFalse(no, StringUtils.CheckIsPwd(no));
        // Phone numbers must be exactly 11 digits starting with 1; 10 or 12 digits, a leading 2, a
        // letter or a +86 prefix all fail.
        for (String ok : Arrays.asList("13800138000", "19912345678")) assertTrue(ok, StringUtils.CheckIsPhone(ok));
        for (String no : Arrays.asList("1380013800", "138001380001", "23800138000", "1380013800a", "+8613800138000")) assertFalse(no, StringUtils.CheckIsPhone(no));
        // Emails need one @ with a non-empty local part and a dotted domain; dots, plus and
        // hyphens are accepted, but a space or a second @ is not.
        for (String ok : Arrays.asList("zhangsan@example.com", "a.b+c@mail-x.example.com.cn")) assertTrue(ok, StringUtils.CheckIsEmail(ok));
        for (String no : Arrays.asList("zhangsan@example", "@example.com", "zhangsan.example.com", "zhang san@example.com", "a@b@example.com")) {
            assertFalse(no, StringUtils.CheckIsEmail(no));
        }
    }

    @Test
    public void subjectChoicesStartFalseAndRowsShowTheMap() {
        List<SubjectItem> items = new ArrayList<>();
        for (String id : Arrays.asList("12345", "12346", "12347")) {
            SubjectItem item = new SubjectItem();
            item.setItemId(id);
            item.setItemName("设备" + id);
            items.add(item);
        }
        SubjectAdapter adapter = new SubjectAdapter(items, screen());
        // The map is keyed by item id and starts with every id false; putting true into it changes
        // what getView draws, so it is the adapter's own state and not a copy.
        Map<String, Boolean> chosen = adapter.getSubjectItemMap();
        assertEquals(3, chosen.size());
        assertFalse(chosen.containsValue(true));
        chosen.put("12346", true);
        View row = adapter.getView(1, null, null);
        assertTrue(((CheckBox) row.findViewById(R.id.cb_subject_item)).isChecked());
        assertEquals("12346", text(row, R.id.tv_subject_item_id));
        // Passing the previous row exercises reuse: the checkbox must be reset to unchecked for
        // the unchosen id, not left checked from row 1.
        row = adapter.getView(2, row, null);
        assertFalse(((CheckBox) row.findViewById(R.id.cb_subject_item)).isChecked());
        assertEquals("设备12347", text(row, R.id.tv_subject_item_name));
    }

    @Test
    public void storedUserInfoComesBackEqual() throws Exception {
        // ResultCode is an inner class, so it needs an enclosing UserInfo instance; every public
        // field gets its own distinct value, so any field lost in the round trip shows.
        UserInfo.ResultCode user = new UserInfo().new ResultCode();
        for (Field f : UserInfo.ResultCode.class.getFields()) f.set(user, f.getName() + "：张三");
        PreferenceUtil.getInstance().setObjectValue(app(), "userInfo", user);
        // The field is static (it is set on null); nulling it means the read below does not reuse
        // the preferences reference held from the write.
        Field prefs = PreferenceUtil.class.getDeclaredField("mSharedPreferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        Object back = PreferenceUtil.getInstance().getObjectValue(app(), "userInfo");
        assertTrue(back instanceof UserInfo.ResultCode);
        // Compared field by field, so nothing relies on ResultCode having its own equals.
        for (Field f : UserInfo.ResultCode.class.getFields()) assertEquals(f.get(user), f.get(back));
    }

    @Test
    public void readingAnObjectNotStoredLeavesItNotStored() {
        // Read twice, then as a string: reading a missing object must not leave any value stored
        // under that key.
        assertNull(PreferenceUtil.getInstance().getObjectValue(app(), "notStored"));
        assertNull(PreferenceUtil.getInstance().getObjectValue(app(), "notStored"));
        assertNull(PreferenceUtil.getString(app(), "notStored", null));
    }

    @Test
    public void adaptersLabelSignalPowerAndBoxState() {
        Activity screen = screen();
        // Signal values sit at the label edges: 4 gives no signal, 5 to 12 weak, 13 to 19 fair, 20
        // to 25 good and 26 strong; box state matches only lower-case open or close, so 'OPEN'
        // shows '-'.
        int[] signal = {4, 5, 12, 13, 19, 20, 25, 26};
        String[] signalLabel = {"无信号", "弱", "弱", "良", "良", "好", "好", "强"};
        String[] box = {"open", "close", "OPEN"};
        String[] boxLabel = {"打开", "关闭", "-"};
        StringBuilder json = new StringBuilder("{\"resultCode\":[");
        for (int i = 0; i < signal.length; i++) {
            // Row i gets power 80+i and box state box[i % 3] with an empty plate number;
            // xinghaoqiangdu is a JSON number while power is a string.
            json.append(i > 0 ? "," : "").append("{\"shebeibianhao\":\"12345\",\"chepaihao\":\"\",\"power\":\"").append(80 + i)
                    .append("\",\"xinghaoqiangdu\":").append(signal[i]).append(",\"xiangzistate\":\"").append(box[i % 3]).append("\"}");
        }
        List<MainBean.ResultCode> rows = new Gson().fromJson(json + "]}", MainBean.class).resultCode;
        // Both adapters must give identical labels for the same rows, each reusing its previous
        // row.
        for (BaseAdapter adapter : new BaseAdapter[]{new MyDevicesAdapter(screen, rows), new RealtimeDataAdapter(screen, rows)}) {
            View row = null;
            for (int i = 0; i < signal.length; i++) {
                row = adapter.getView(i, row, null);
                assertEquals("信号强度：" + signalLabel[i], text(row, R.id.tv_singal));
                assertEquals("箱体状态：" + boxLabel[i % 3], text(row, R.id.tv_state));
                // These adapters use the full-width percent sign, unlike DeviceAdapter below,
                // which uses the ASCII one.
                assertEquals("电量：" + (80 + i) + "％", text(row, R.id.tv_power));
            }
        }

        // Power 19 shows red, 20 black, and the non-numeric '-' red as well; state 1 is the only
        // online device.
        List<DeviceBean.ResultCode> devices = new Gson().fromJson("{\"resultCode\":[{\"shebeibianhao\":\"1\",\"power\":\"19\",\"state\":1},"
                + "{\"shebeibianhao\":\"2\",\"power\":\"20\",\"state\":0},{\"shebeibianhao\":\"3\",\"power\":\"-\",\"state\":0}]}", DeviceBean.class).resultCode;
        DeviceAdapter adapter = new DeviceAdapter(screen, devices);
        String[] power = {"电量：19%", "电量：20%", "电量：-"};
        int[] color = {R.color.red, R.color.black, R.color.red};
        View row = null;
        for (int i = 0; i < power.length; i++) {
            row = adapter.getView(i, row, null);
            TextView label = row.findViewById(R.id.tv_electrical);
            assertEquals(power[i], label.getText().toString());
            assertEquals(screen.getColor(color[i]), label.getCurrentTextColor());
            // State 1 shows only the online icon and state 0 only the offline one; the hidden icon
            // is GONE, not INVISIBLE.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_on_line).getVisibility());
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, row.findViewById(R.id.iv_off_line).getVisibility());
        }
    }
}
