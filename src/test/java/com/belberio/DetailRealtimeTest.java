/*
 * Signs in, opens the details screen for one device and checks the first real-time reading row:
 * device number, first temperature, box state and the position line, which is awaited on its own.
 * Tapping that row must open the location screen with exactly one map marker at the reading's
 * coordinates. The marker's info window must list both temperatures and the humidity.
 */
package com.belberio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.belberio.activity.Activity_location;
import com.ccsc.belberio.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class DetailRealtimeTest extends AppTestBase {

    @Test
    public void readingsShowPlacesAndARowOpensItsMarker() {
        Activity detail = openDetail(signIn("zhangsan", "123456"), "12345");
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.lv_realtime_info)).getRefreshableView();
        // A child count above 2 means at least one reading row has been laid out between the
        // header and the footer.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);
        assertEquals(10 + 2, list.getAdapter().getCount()); // a page of 10, with the pull list's header and footer
        View row = list.getChildAt(1); // the newest reading, under the header
        assertEquals("设备编号：12345", text(row, R.id.tv_device));
        assertEquals("温度1：5.2℃", text(row, R.id.tv_tem));
        assertEquals("箱体状态：关闭", text(row, R.id.tv_state));
        waitFor(() -> text(row, R.id.tv_weidu).startsWith("位置："));
        assertEquals("位置：北纬39.90420 东经116.40740", text(row, R.id.tv_weidu));

        // Position 1 is passed, not 0, because the header takes position 0 of the wrapped adapter.
        list.performItemClick(row, 1, 0);
        Activity location = startNext(Activity_location.class);
        BaiduMap map = ((MapView) location.findViewById(R.id.bmapView)).getMap();
        assertEquals(1, map.getMarkers().size());
        LatLng at = map.getMarkers().get(0).getPosition();
        // The marker is compared to 1e-9, while the row text shows five decimals, so 39.9042
        // appears as 39.90420.
        assertEquals(39.9042, at.latitude, 1e-9);
        assertEquals(116.4074, at.longitude, 1e-9);
        assertEquals("温度1：5.2\n温度2：4.8\n湿度：58", ((android.widget.TextView) map.getInfoWindow().getView()).getText().toString());
    }
}
