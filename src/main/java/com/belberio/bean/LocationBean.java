/*
 * Pairs a Baidu map LatLng with three String values; the class is not Serializable.
 */
package com.belberio.bean;

import com.baidu.mapapi.model.LatLng;

public class LocationBean {

    public LatLng options;
    public String tem;
    public String elec;
    public String hum;
}
