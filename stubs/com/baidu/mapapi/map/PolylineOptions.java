// Stand-in for the Baidu map SDK (com.baidu.mapapi), whose map renderer and geocoding service
// (native code and an online service) cannot run here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {

    int width;
    List<Integer> colors;
    List<LatLng> points;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions colorsValues(List<Integer> colors) {
        this.colors = colors;
        return this;
    }

    /**
     * Any list is accepted here, while the SDK's points rejects a null list or one with fewer than
     * two points.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }
}
