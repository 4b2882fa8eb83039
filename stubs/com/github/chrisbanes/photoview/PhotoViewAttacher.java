// Stand-in for the PhotoView library's PhotoViewAttacher (com.github.chrisbanes.photoview, not served
// here): fits the ImageView's picture in it (update) and lets two fingers zoom it, 1x to 3x.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Only the two-finger pinch is handled here. A one-finger drag, a fling or a double tap does
 * nothing, while the PhotoView library also pans a zoomed picture by dragging or flinging it and
 * zooms on a double tap.
 */
public class PhotoViewAttacher extends ScaleGestureDetector.SimpleOnScaleGestureListener
        implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final ScaleGestureDetector detector;
    private final Matrix matrix = new Matrix();
    private float scale = 1f;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        detector = new ScaleGestureDetector(imageView.getContext(), this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        update();
    }

    /** Fits the current picture in the view, unzoomed. */
    public void update() {
        Drawable d = imageView.getDrawable();
        matrix.reset();
        scale = 1f;
        if (d != null && imageView.getWidth() > 0) {
            matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
        }
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
        if (newScale == 1f) {
            update();
        } else {
            matrix.postScale(newScale / scale, newScale / scale, detector.getFocusX(), detector.getFocusY());
            scale = newScale;
            imageView.setImageMatrix(matrix);
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }
}
