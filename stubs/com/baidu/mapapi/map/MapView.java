// Stand-in for the Baidu map SDK (com.baidu.mapapi), whose map renderer and geocoding service
// (native code and an online service) cannot run here.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

// A plain view: draws the line and the markers (as dots) around the map's centre, and the info window
// above its point; a tap on a marker goes to the marker-click listener, a tap on the window to its view.
public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * These are empty here, while the SDK's MapView needs these lifecycle calls to run and release
     * its native map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    // Pixels per degree as on a 256-pixel tile world at the map's zoom.
    private PointF toScreen(LatLng ll) {
        // Positions are scaled linearly in degrees here, while the SDK uses a Mercator projection,
        // so points far from the centre in latitude are placed differently.
        double scale = 256 * Math.pow(2, map.status.zoom) / 360;
        return new PointF((float) (getWidth() / 2 + (ll.longitude - map.status.target.longitude) * scale),
                (float) (getHeight() / 2 - (ll.latitude - map.status.target.latitude) * scale));
    }

    private Rect windowRect(InfoWindow window) {
        window.view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int w = window.view.getMeasuredWidth();
        int h = window.view.getMeasuredHeight();
        PointF p = toScreen(window.position);
        int left = (int) p.x - w / 2;
        int top = (int) p.y + window.yOffset - h;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(235, 235, 225));
        if (map.status == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.polylines) {
            // Only the first colour is used here, while the SDK's colorsValues colours each
            // segment separately.
            paint.setColor(line.options.colors.get(0));
            paint.setStrokeWidth(line.options.width);
            for (int i = 1; i < line.options.points.size(); i++) {
                PointF a = toScreen(line.options.points.get(i - 1));
                PointF b = toScreen(line.options.points.get(i));
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        for (Marker marker : map.markers) {
            PointF p = toScreen(marker.getPosition());
            canvas.drawCircle(p.x, p.y, 12, paint);
        }
        if (map.infoWindow != null) {
            Rect r = windowRect(map.infoWindow);
            map.infoWindow.view.layout(0, 0, r.width(), r.height());
            canvas.save();
            canvas.translate(r.left, r.top);
            map.infoWindow.view.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed and only a finger lift acts here, while the SDK's map also pans
        // and pinch-zooms.
        if (event.getAction() != MotionEvent.ACTION_UP || map.status == null) {
            return true;
        }
        if (map.infoWindow != null && windowRect(map.infoWindow).contains((int) event.getX(), (int) event.getY())) {
            map.infoWindow.view.performClick();
            return true;
        }
        for (Marker marker : map.markers) {
            PointF p = toScreen(marker.getPosition());
            if (Math.hypot(p.x - event.getX(), p.y - event.getY()) < 40 && map.markerClickListener != null) {
                map.markerClickListener.onMarkerClick(marker);
                return true;
            }
        }
        return true;
    }
}
