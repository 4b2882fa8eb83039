// Stand-in for the Baidu map SDK (com.baidu.mapapi), whose map renderer and geocoding service
// (native code and an online service) cannot run here.
package com.baidu.mapapi.map;

// Markers are drawn as plain dots, so the icon holds nothing.
public class BitmapDescriptor {

    /**
     * This frees nothing here, while the SDK's recycle releases the icon's bitmap.
     */
    public void recycle() {
    }
}
