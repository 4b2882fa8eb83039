// Stand-in for the Baidu map SDK (com.baidu.mapapi), whose map renderer and geocoding service
// (native code and an online service) cannot run here.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

// The map shows GPS coordinates as they are, so convert returns the coordinate unchanged.
public class CoordinateConverter {

    public enum CoordType { GPS }

    private LatLng coord;

    public CoordinateConverter from(CoordType from) {
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    public LatLng convert() {
        return coord;
    }
}
