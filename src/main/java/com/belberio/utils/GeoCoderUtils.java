/*
 * Converts a GPS latitude and longitude given as strings into Baidu map coordinates, then starts a
 * reverse geocode and writes the resulting address into a TextView. The converted point, the
 * GeoCoder and the last address are held in static fields, so each call overwrites the values from
 * the call before.
 */
package com.belberio.utils;

import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;

public class GeoCoderUtils {
    private static LatLng desLatLng;
    private static GeoCoder mSearch;
    private static String address;

    //通过经纬度获取大致地址
    public static void getLocation(String lat,String lon, final TextView view){
        //百度坐标转换
        CoordinateConverter converter  = new CoordinateConverter();
        // Declaring the source as GPS makes convert translate the point into the map SDK's own
        // coordinate system.
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标
        if (lat == null || lon == null) {
            // Missing coordinates leave the view untouched.
            return;
        }
        // Float.valueOf throws NumberFormatException on text that is not a number, and a float
        // keeps only about seven significant digits.
        float latitude = Float.valueOf(lat);
        float longitude = Float.valueOf(lon);
        LatLng sourceLatLng = new LatLng(latitude, longitude);
        converter.coord(sourceLatLng);
        desLatLng = converter.convert();
        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng));
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Runs once the search completes and writes the prefixed address onto the view
                // captured from this call.
                address = reverseGeoCodeResult.getAddress();
                view.setText("位置："+address);
            }
        });

    }
}
