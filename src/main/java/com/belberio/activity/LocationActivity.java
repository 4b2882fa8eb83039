/*
 * Shows a recorded driving track on a Baidu map. The activity reads a MainBean from the "Json"
 * intent extra and converts each entry's GPS latitude and longitude into map coordinates. It
 * centres the map on the first entry and, when there are at least three entries, puts a marker on
 * every point and joins them with a blue polyline. Tapping a marker looks up its address and shows
 * it in a pop-up that closes when tapped. initView must run before initData, because it fills
 * mResultCode and creates the shared converter that the drawing step reuses.
 */
package com.belberio.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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

public class LocationActivity extends BaseActivity {

    // 设置百度地图有关参数
    private MainBean json;
    private ArrayList<LocationBean> locationbean;
    private CoordinateConverter converter;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    /**
     * Holds only the descriptor created for the last marker in the loop, and onDestroy recycles
     * this one.
     */
    private BitmapDescriptor bitmap;
    private Polyline mPolyline; 
    private ArrayList<OverlayOptions> options;
    private List<MainBean.ResultCode> mResultCode;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location);
        
        initView();// 需要设置标题
        initData();// 需要获取数据      
    }
    private void initData()
    {
    	// The track is drawn only with three or more entries: with two entries the map is just
    	// centred on the first one and shows no markers or line.
    	if(mResultCode.size()>2){
    		initDrawLine();
    	}
    }
    private void initView() // 需要设置标题
    {
        setTitle("行驶轨迹");
        mMapView = (MapView)findViewById(R.id.bmapView);// 初始化控件实例
		mBaiduMap = mMapView.getMap();// 获取mBaiduMap 图标控制器
		json = (MainBean) getIntent().getSerializableExtra("Json");
		// The list must hold at least one entry, since its first element centres the map just
		// below.
		mResultCode = json.resultCode;
		//定位第一条数据
		double lng = Double.parseDouble(mResultCode.get(0).jingdu);//经度
		double lat = Double.parseDouble(mResultCode.get(0).weidu);//纬度
		
		// 这里来获取位置信息
		LatLng ll = new LatLng(lat, lng);
		converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(ll);
		// Marked as GPS input, the point comes back in the coordinate system the map draws in, so
		// the centre agrees with the markers converted the same way in initDrawLine.
		LatLng desLatLng = converter.convert();

		MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(desLatLng).zoom(12f).build());
		// 到屏幕中央
		mBaiduMap.setMapStatus(status);
		
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
            	LatLng pt = marker.getPosition();
    			//反向得到地理位置信息
    			final GeoCoder geocode = GeoCoder.newInstance();
    			// The request is sent here, and the listener attached just below receives the
    			// result later in onGetReverseGeoCodeResult, which builds the pop-up.
    			geocode.reverseGeoCode(new ReverseGeoCodeOption().location(pt));
    			//得到监听的结果
    			geocode.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
    				private String address;

    				//拿到地址信息
    				@Override
    				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    					
    					address=result.getAddress();
    					
    					//创建InfoWindow展示的view
    					Button button =new Button(getBaseContext());
    					button.setTextColor(Color.BLACK);
    					button.setTextSize(10);
    					button.setBackgroundResource(R.drawable.popup);
    					button.setText(address);
    					//创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
    	    			InfoWindow mInfoWindow = new InfoWindow(button, pt, -60);
    	    			//显示InfoWindow
    	    			mBaiduMap.showInfoWindow(mInfoWindow);
    	    			button.setOnClickListener(new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							mBaiduMap.hideInfoWindow();//又隐藏了窗口
    						}
    					});
    				}  
    				//不用管
    				@Override
    				public void onGetGeoCodeResult(GeoCodeResult result) {
    				}
    			});
            	
                // Returning true consumes the tap, so the map does no further handling of this
                // marker click.
                return true;
            }
        });
    }
    
    private void initDrawLine()
    {
        List<LatLng> points = new ArrayList<LatLng>();
        options=new ArrayList<OverlayOptions>();
        locationbean=new ArrayList<LocationBean>();
        LocationBean bean=new LocationBean();
        
		// Reuses the converter built in initView: each coord() call replaces the input point, so
		// one converter serves the whole loop.
		converter.from(CoordinateConverter.CoordType.GPS);
		//决定勾画线的顺序
        for (int i=0;i<mResultCode.size();i++)
        {
			converter.coord(new LatLng(Double.parseDouble(mResultCode.get(i).weidu),Double.parseDouble(mResultCode.get(i).jingdu)));
			LatLng desLatLng = converter.convert();
			// points keeps list order, so the polyline links the entries in the same sequence as
			// mResultCode.
			points.add(desLatLng);
			// 准备该坐标点的图标
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
			
			// 定义 Marker 覆盖物OverlayOption
			OverlayOptions option = new MarkerOptions().position(desLatLng).icon(bitmap);
			options.add(option);
			// add 图标进地图
			mBaiduMap.addOverlay(option);
        }        
        // With a single colour in the list, the whole line of width 10 is drawn blue.
        List<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.BLUE);
        
        // 以点列表和颜色列表构造折线OverlayOptions，折线宽10
        OverlayOptions colorfulPolyline = new PolylineOptions().width(10).colorsValues(colors).points(points);

        // 在地图上画线
        mPolyline = (Polyline) mBaiduMap.addOverlay(colorfulPolyline);
    }
    
    @Override
    public void onDestroy() {
        // The map view is torn down before the activity's own teardown, and then the last marker
        // descriptor is released.
        mMapView.onDestroy();
    	super.onDestroy();
    	if (bitmap != null) {
    		bitmap.recycle();
    	}
    }
    @Override
    public void onResume() {
        super.onResume();
        // The map view is resumed here and paused in onPause, in step with the activity.
        mMapView.onResume();
        }
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        }

}
