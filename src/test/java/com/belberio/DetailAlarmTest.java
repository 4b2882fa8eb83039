package com.belberio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.ccsc.belberio.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class DetailAlarmTest extends AppTestBase {

    @Test
    public void alarmsOfTheLoggerAndNoDataPictureWithout() {
        Activity detail = openDetail(signIn("zhangsan", "123456"), "12345");
        click(detail, R.id.rb_alarm);
        PullToRefreshListView pull = detail.findViewById(R.id.lv_alarm_data);
        ListView list = pull.getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);
        assertEquals(3 + 2, list.getAdapter().getCount()); // 9.2 and 8.6 too high, 1.5 too low; header and footer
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
        assertEquals(View.GONE, quiet.findViewById(R.id.lv_alarm_data).getVisibility());
    }
}
