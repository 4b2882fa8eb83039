// Stand-in for the Baidu map SDK (com.baidu.mapapi), whose map renderer and geocoding service
// (native code and an online service) cannot run here.
package com.baidu.mapapi.map;

public class Polyline extends Overlay {

    final PolylineOptions options;

    Polyline(PolylineOptions options) {
        this.options = options;
    }
}
