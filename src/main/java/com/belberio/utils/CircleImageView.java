/*
 * Draws its image as a circle. The drawable is rendered to a bitmap, scaled to cover the view
 * while keeping its aspect ratio, centered, and painted through a shader as the largest circle
 * that fits. This replaces ImageView's own drawing, so scaleType has no effect.
 */
package com.belberio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 */
public class CircleImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn before layout or when there is no image.
        if (drawable == null || width == 0 || height == 0) {
            return;
        }
        int dw = Math.max(drawable.getIntrinsicWidth(), 1);
        // Drawables with no intrinsic size report -1, so the size is clamped to at least 1 pixel.
        int dh = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, dw, dh);
        drawable.draw(bitmapCanvas);

        // 缩放铺满并居中，裁成圆形
        float scale = Math.max((float) width / dw, (float) height / dh);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Example: a 100×100 view and a 200×100 image give scale max(0.5, 1) = 1 and an x shift of
        // (100 − 200)/2 = −50. The middle 100 pixels then fill a circle of radius 50.
        matrix.postTranslate((width - dw * scale) / 2, (height - dh * scale) / 2);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        mPaint.setShader(shader);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, mPaint);
    }
}
