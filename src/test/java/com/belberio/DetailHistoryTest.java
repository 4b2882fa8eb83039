/*
 * Checks the detail screen's history tab over a chosen time range. A start time is picked in the
 * date picker screen and a query is sent. The readings then show up as list rows, as the
 * temperature curve image, as map markers on the location screen, and in a PDF download that is
 * opened with a view intent. Helpers look only at the fragments that are visible in the content
 * container and count data rows without the header and footer. A range starting in the future
 * gives no data: the curve tab shows its no-data picture, and the location button toasts instead
 * of opening the map.
 */
package com.belberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.belberio.activity.DatePickActivity;
import com.belberio.activity.LocationActivity;
import com.ccsc.belberio.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailHistoryTest extends AppTestBase {

    @Test
    public void rangeQueriedShowsListCurveTrackAndPdf() throws Exception {
        Activity detail = openDetail(signIn("zhangsan", "123456"), "12345");
        click(detail, R.id.rb_historical);
        ViewGroup content = detail.findViewById(R.id.content);
        waitFor(() -> rows(content).equals(Arrays.asList(10))); // the last day: a first page of its 12 readings

        Calendar from = Calendar.getInstance();
        // Five hours back covers 4 of the seeded last-day readings.
        from.add(Calendar.HOUR_OF_DAY, -5);
        String start = pickStart(detail, from);
        // The picker's returned date string is written into the start field unchanged.
        assertEquals(start, text(detail, R.id.start_time_et));
        click(detail, R.id.bt_query);
        waitFor(() -> rows(content).contains(4));
        // Exactly one data list is visible, and it holds 4 rows.
        assertEquals("rows of each list shown", Arrays.asList(4), rows(content));

        click(detail, R.id.rb_temperature);
        // The curve is drawn into an image view; a non-null drawable means it has been rendered.
        waitFor(() -> ((ImageView) only(content, R.id.iv_line)).getDrawable() != null);
        assertEquals(View.GONE, only(content, R.id.iv_nodata).getVisibility());

        click(detail, R.id.tv_location);
        BaiduMap map = ((MapView) startNext(LocationActivity.class).findViewById(R.id.bmapView)).getMap();
        // One marker for each of the 4 readings in range.
        assertEquals(4, map.getMarkers().size());
        assertEquals(39.9042, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(116.4074, map.getMarkers().get(0).getPosition().longitude, 1e-9);

        click(detail, R.id.bt_load);
        waitFor(() -> "下载完成".equals(toast()));
        // The file is named from the end time with colons turned into dashes, so a time of 12:30
        // becomes 12-30, followed by "data.pdf".
        File pdf = new File(Environment.getExternalStorageDirectory(), text(detail, R.id.end_time_et).replace(':', '-') + "data.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        Intent view = shadowOf(app()).getNextStartedActivity();
        // After saving, the app starts a view intent typed as PDF to open the file.
        assertEquals("application/pdf", view.getType());

        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 1);
        // A start time tomorrow leaves no readings after it.
        pickStart(detail, later);
        click(detail, R.id.bt_query);
        click(detail, R.id.rb_temperature);
        waitFor(() -> only(content, R.id.iv_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void trackOfARangeWithoutReadingsSaysNoData() {
        Activity detail = openDetail(signIn("zhangsan", "123456"), "12345");
        click(detail, R.id.rb_historical);
        ViewGroup content = detail.findViewById(R.id.content);
        waitFor(() -> rows(content).equals(Arrays.asList(10)));
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 1);
        pickStart(detail, later);
        click(detail, R.id.bt_query);
        // A count of 0 means the answer arrived and was empty; an empty list would mean no answer
        // yet.
        waitFor(() -> rows(content).contains(0));
        settle();
        click(detail, R.id.tv_location);
        assertEquals("无数据", toast());
        // No map screen was started, only the toast.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** Picks the start time in DatePickActivity, started for a result as the field starts it; returns the date. */
    private static String pickStart(Activity detail, Calendar when) {
        click(detail, R.id.start_time_et);
        // The field starts the picker for a result; the detail screen keeps that request so the
        // result can be delivered to it.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        // Without this, a later startNext or getNextStartedActivity would find the picker's intent
        // first.
        shadowOf(app()).clearNextStartedActivities(); // it is in the plain queue too
        DatePickActivity picker = start(DatePickActivity.class, pick);
        ((DatePicker) picker.findViewById(R.id.dp_date)).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH),
                when.get(Calendar.DAY_OF_MONTH));
        TimePicker time = picker.findViewById(R.id.tp_time);
        time.setCurrentHour(when.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(when.get(Calendar.MINUTE));
        click(picker, R.id.bt_confirm);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // Robolectric does not route results, so the picker's result is delivered to the detail
        // screen by hand.
        shadowOf(detail).receiveResult(pick, shadowOf(picker).getResultCode(), result);
        settle();
        return result.getStringExtra("date");
    }

    /** The views with this id in the fragments the container shows. */
    private static List<View> shown(ViewGroup content, int id) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i).findViewById(id);
            if (v != null && content.getChildAt(i).getVisibility() == View.VISIBLE) {
                views.add(v);
            }
        }
        return views;
    }

    private static View only(ViewGroup content, int id) {
        List<View> views = shown(content, id);
        // Fails unless exactly one visible fragment holds a view with this id.
        assertEquals(1, views.size());
        return views.get(0);
    }

    /** The number of rows of each data list shown that has its answer (header and footer left out). */
    private static List<Integer> rows(ViewGroup content) {
        List<Integer> rows = new ArrayList<>();
        for (View v : shown(content, R.id.lv_data_list)) {
            ListView list = ((PullToRefreshListView) v).getRefreshableView();
            if (list.getAdapter() != null) {
                // Each list has a header and a footer row, so 12 adapter items mean 10 data rows.
                rows.add(list.getAdapter().getCount() - 2);
            }
        }
        return rows;
    }
}
