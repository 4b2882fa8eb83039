// Stand-in for the Baidu map SDK (com.baidu.mapapi), whose map renderer and geocoding service
// (native code and an online service) cannot run here.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

// Keeps what the map shows; its MapView draws it and passes taps on.
public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    MapStatus status;
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    OnMarkerClickListener markerClickListener;
    InfoWindow infoWindow;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
        mapView.invalidate();
    }

    /**
     * Any options that are not MarkerOptions are cast to PolylineOptions here, while the Baidu SDK
     * also accepts other overlay kinds such as circles and text.
     */
    public Overlay addOverlay(OverlayOptions options) {
        mapView.invalidate();
        if (options instanceof MarkerOptions) {
            Marker marker = new Marker(((MarkerOptions) options).position);
            markers.add(marker);
            return marker;
        }
        Polyline polyline = new Polyline((PolylineOptions) options);
        polylines.add(polyline);
        return polyline;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
        mapView.invalidate();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        mapView.invalidate();
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }
}
