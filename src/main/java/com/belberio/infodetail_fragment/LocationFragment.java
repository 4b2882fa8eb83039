/*
 * Shows a device's recorded positions on a map. The ResultCode list arrives through the arguments
 * Bundle; each entry's weidu string is used as latitude and jingdu as longitude, and the point is
 * converted from GPS coordinates before display. initView centres the map at zoom 12 on the first
 * point and installs a marker tap handler that reverse-geocodes the tapped position and shows its
 * address in an info window that closes when tapped. initData then, if there are more than two
 * points, adds a marker per point and joins them with a blue polyline. The lifecycle overrides
 * forward resume, pause and destroy to the MapView.
 */
package com.belberio.infodetail_fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ccsc.belberio.R;
import com.belberio.bean.LocationBean;
import com.belberio.bean.MainBean;

import java.util.ArrayList;
import java.util.List;

public class LocationFragment extends BaseFragment {
    private MapView mMapView ;
    private LinearLayout view;
    private BaiduMap mBaiduMap;
    private Polyline mPolyline;
    private List<OverlayOptions> options;
    private BitmapDescriptor bitmap;
    private CoordinateConverter converter;
    private List<LocationBean> locationbean;
    private List<MainBean.ResultCode> mResultCode;

    public LocationFragment() {
    }

    /**
     * Copies the list into an ArrayList so the Bundle holds a Serializable value that survives
     * fragment recreation.
     */
    public LocationFragment(List<MainBean.ResultCode> mResultCode) {
        Bundle args = new Bundle();
        args.putSerializable("result_code", new ArrayList<>(mResultCode));
        setArguments(args);
    }

    @Override
    protected View initView() {
        // Requires the one-argument constructor, which is the only place the list is stored.
        mResultCode = (List<MainBean.ResultCode>) getArguments().getSerializable("result_code");
        view = (LinearLayout) View.inflate(mContext, R.layout.location, null);
        init();
        return view;
    }

    private void init() {
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Throws if the list is empty or the first entry's strings are not numbers, so at least
        // one point is needed here even though the line needs more than two.
        double mJingdu = Double.parseDouble(mResultCode.get(0).jingdu);
        double mWeidu = Double.parseDouble(mResultCode.get(0).weidu);
        LatLng latLng = new LatLng(mWeidu, mJingdu);
        // Kept as a field because initDrawLine reuses it, setting the GPS source again before
        // converting each point.
        converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latLng);
        LatLng convert = converter.convert();
        //设置放大比例
        MapStatus mapStatus = new MapStatus.Builder()
                .target(convert)
                .zoom(12)
                .build();

        //更新地图状态
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(statusUpdate);

        // The handler returns true to consume the tap; the info window appears later, when the
        // reverse-geocode reply arrives.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {


            private String shidu;
            private String wendu;
            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng position = marker.getPosition();
                GeoCoder mGeoCoder = GeoCoder.newInstance();
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(position));
                mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    private String address;

                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        address = reverseGeoCodeResult.getAddress();
                        Button button = new Button(mContext);
                        button.setTextColor(Color.BLACK);
                        button.setTextSize(10);
                        button.setBackgroundResource(R.drawable.popup);
                        button.setText(address);
                        // The window is anchored at the marker position and shifted 60 pixels up
                        // by the negative y offset.
                        InfoWindow infoWindow = new InfoWindow(button,position,-60);
                        mBaiduMap.showInfoWindow(infoWindow);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the address button closes the info window.
                                mBaiduMap.hideInfoWindow();
                            }
                        });
                    }
                });
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // With two or fewer points only the centre set in init is shown, with no markers or line;
        // with three points you get three markers and a two-segment line.
        if(mResultCode.size()>2){
            initDrawLine();
        }

    }
    /*
     * 绘制折线
     */
    private void initDrawLine() {
        List<LatLng> points = new ArrayList<LatLng>();
        options = new ArrayList<>();
        locationbean = new ArrayList<>();
        new LocationBean();
        converter.from(CoordinateConverter.CoordType.GPS);
        // Points are parsed, converted and added to both the line and the marker list in list
        // order, so the line follows the order in which the entries arrived.
        for(int i = 0;i<mResultCode.size();i++){
            LatLng latLng = new LatLng(Double.parseDouble(mResultCode.get(i).weidu),
                    Double.parseDouble(mResultCode.get(i).jingdu));
            converter.coord(latLng);
            latLng = converter.convert();
            points.add(latLng);
            //设置MarkerOption


            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            MarkerOptions markeroptions = new MarkerOptions().position(latLng).icon(bitmap);
            options.add(markeroptions);
            mBaiduMap.addOverlay(markeroptions);
        }

        List<Integer> colorValues = new ArrayList<Integer>();
        // Only one colour is given, so the whole line is drawn blue, 10 pixels wide.
        colorValues.add(Color.BLUE);

        OverlayOptions ooPolyline = new PolylineOptions().width(10).colorsValues(colorValues).points(points);

        mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
    }

    @Override
    public void onDestroy() {
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        super.onDestroy();
        // 回收 bitmap 资源
        if(bitmap != null){
            bitmap.recycle();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

}
