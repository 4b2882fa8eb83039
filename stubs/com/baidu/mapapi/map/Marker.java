// Stand-in for the Baidu map SDK (com.baidu.mapapi), whose map renderer and geocoding service
// (native code and an online service) cannot run here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private final LatLng position;

    Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
