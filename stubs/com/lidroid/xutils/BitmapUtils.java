// Stand-in for xUtils' BitmapUtils (com.lidroid.xutils, not served here): shows a picture from a URL
// or a local path in an ImageView through universal-image-loader (initialised by MyApplication).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {

    private final BitmapDisplayConfig config = new BitmapDisplayConfig();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * The context is unused here. Pictures go through universal-image-loader's global instance,
     * which throws unless it has already been initialised.
     */
    public BitmapUtils(Context context) {
    }

    public void configDefaultLoadingImage(int resId) {
        options = new DisplayImageOptions.Builder().cloneFrom(options).showImageOnLoading(resId).build();
    }

    public void display(ImageView container, String uri) {
        ImageLoader.getInstance().displayImage(toUil(uri), container, options);
    }

    public void display(ImageView container, final String uri, final BitmapLoadCallBack<ImageView> callBack) {
        ImageLoader.getInstance().displayImage(toUil(uri), container, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callBack.onLoadCompleted((ImageView) view, uri, loadedImage, config, BitmapLoadFrom.URI);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callBack.onLoadFailed((ImageView) view, uri, null);
            }
        });
    }

    /** xUtils takes plain file paths; universal-image-loader wants file:// URIs. */
    private static String toUil(String uri) {
        return uri != null && uri.startsWith("/") ? "file://" + uri : uri;
    }
}
