/*
 * Centers a Baidu map on one device, marks it, and shows a popup with its two temperatures and its
 * humidity. Longitude, latitude and readings arrive as string extras; without both coordinates the
 * map stays at its default view with no marker. The activity forwards onResume, onPause and
 * onDestroy to the MapView.
 */
package com.belberio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ccsc.belberio.R;

/*
 * 设备位置：在地图上标出设备所在点，并显示温度、湿度
 */
public class Activity_location extends BaseActivity {

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location);
        setTitle("设备位置");
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        Intent intent = getIntent();
        String jingdu = intent.getStringExtra("jingdu");//经度
        String weidu = intent.getStringExtra("weidu");//纬度
        if (TextUtils.isEmpty(jingdu) || TextUtils.isEmpty(weidu)) {
            // Even after this early return, the lifecycle methods still forward to mMapView,
            // because it was set before this check.
            return;
        }
        CoordinateConverter converter = new CoordinateConverter();
        // The incoming values are treated as GPS (WGS-84) coordinates and converted to Baidu map
        // coordinates. LatLng takes latitude first, so weidu comes before jingdu.
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(Double.parseDouble(weidu), Double.parseDouble(jingdu)));
        LatLng ll = converter.convert();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(16f).build()));
        mBaiduMap.addOverlay(new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));

        //InfoWindow展示温度、湿度
        Button button = new Button(this);
        button.setTextColor(Color.BLACK);
        button.setTextSize(10);
        button.setBackgroundResource(R.drawable.popup);
        button.setText("温度1：" + intent.getStringExtra("wendu") + "\n温度2：" + intent.getStringExtra("wendu2")
                + "\n湿度：" + intent.getStringExtra("shidu"));
        // The -60 y offset lifts the popup 60 pixels above the point, so it sits over the marker
        // icon.
        final InfoWindow infoWindow = new InfoWindow(button, ll, -60);
        mBaiduMap.showInfoWindow(infoWindow);
        // The popup is shown at once. Tapping the marker shows the same popup again, and returning
        // true marks the tap as handled.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                mBaiduMap.showInfoWindow(infoWindow);
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        // The map view is destroyed before the activity's own teardown runs.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }
}
