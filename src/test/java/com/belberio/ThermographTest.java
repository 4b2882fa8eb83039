/*
 * Exercises the thermograph list. With a backend data file extended to twelve loggers, it checks
 * the ten-row first page and the second page appended on pull-up. It then searches by device
 * number and opens the detail screen. With the backend stopped, it checks for the failure toast,
 * that the loading dialog is closed, and that pulling does not end the screen. The pull-to-refresh
 * listener is taken from the list by reflection and called directly.
 */
package com.belberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belberio.activity.Activity_info_detail;
import com.belberio.activity.Activity_thermograph;
import com.ccsc.belberio.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class ThermographTest extends AppTestBase {

    /** The data file with nine more loggers for zhangsan (copies of 12345 numbered 20000..20008): twelve, so two pages. */
    private static String twelveLoggers() throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(Path.of(DATA))).getAsJsonObject();
        JsonArray loggers = data.getAsJsonArray("loggers");
        for (int i = 0; i < 9; i++) {
            // deepCopy keeps each added logger independent, so setting its number leaves the
            // original 12345 entry untouched.
            JsonObject copy = loggers.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("shebeibianhao", "2000" + i);
            loggers.add(copy);
        }
        // Written to a temporary file, so the shared data file keeps its original loggers for
        // other tests; the file is deleted when the JVM exits.
        Path file = Files.createTempFile("backend-data", ".json");
        Files.writeString(file, data.toString());
        file.toFile().deleteOnExit();
        return file.toString();
    }

    private static ListAdapter rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // The list may wrap the app's adapter to add header or footer views; unwrapping gives the
        // app's own adapter, so counts and positions cover data rows only.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void listsFirstPageThenNextOnPullUpAndSearchOpensDetails() throws Exception {
        useBackend(twelveLoggers());
        Activity main = signIn("zhangsan", "123456");
        click(main, R.id.tv_thermograph);
        Activity thermograph = startNext(Activity_thermograph.class);
        PullToRefreshListView list = thermograph.findViewById(R.id.lv_realtime_info);
        ListView inner = list.getRefreshableView();
        waitFor(() -> rows(list) != null);
        // Ten rows: the first page, with the remaining two loggers still on the server.
        assertEquals(10, rows(list).getCount());
        View first = rows(list).getView(0, null, inner);
        assertEquals("设备编号：12345", text(first, R.id.tv_device));
        assertEquals("车牌号：京A12345", text(first, R.id.tv_car_num));
        assertEquals("温度1：5.2℃", text(first, R.id.tv_tem));
        assertEquals("电量：82％", text(first, R.id.tv_power));
        assertEquals("箱体状态：关闭", text(first, R.id.tv_state));
        assertEquals("报警温度区间：2~8℃", text(first, R.id.tv_alarm_tem_range));
        // Row 2's plate number is hidden but keeps its space, INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, rows(list).getView(2, null, inner).findViewById(R.id.tv_car_num).getVisibility());

        PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        pull.onPullUpToRefresh(list);
        // The second page is appended, not swapped in: 12 rows, with 20008 last and 12345 still
        // first.
        waitFor(() -> rows(list).getCount() == 12);
        assertEquals("设备编号：20008", text(rows(list).getView(11, null, inner), R.id.tv_device));
        assertEquals("设备编号：12345", text(rows(list).getView(0, null, inner), R.id.tv_device));

        // An empty search field is refused with a toast before any screen is started.
        click(thermograph, R.id.iv_search);
        assertEquals("请输入设备号", toast());
        type(thermograph, R.id.et_search_text, "12346");
        click(thermograph, R.id.iv_search);
        Activity detail = startNext(Activity_info_detail.class);
        assertEquals("12346", detail.getIntent().getStringExtra("device_num"));
        PullToRefreshListView readings = detail.findViewById(R.id.lv_realtime_info);
        waitFor(() -> rows(readings) != null);
        assertEquals("设备编号：12346", text(rows(readings).getView(0, null, readings.getRefreshableView()), R.id.tv_device));
    }

    @Test
    public void failedLoadClosesTheDialogSaysSoAndPullingKeepsTheScreen() {
        // With the backend stopped, the first load fails; the toast is polled because it appears
        // only after the request fails.
        stopBackend();
        Activity thermograph = start(Activity_thermograph.class);
        waitFor(() -> "请检查网络".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        PullToRefreshListView list = thermograph.findViewById(R.id.lv_realtime_info);
        PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        pull.onPullDownToRefresh(list);
        pull.onPullUpToRefresh(list);
        // Runs a second of pending main-looper work, so any delayed refresh completion has run
        // before the screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(thermograph.isFinishing());
    }
}
