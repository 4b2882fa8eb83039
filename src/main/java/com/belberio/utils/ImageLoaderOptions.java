/*
 * Shared Universal Image Loader display options. Both sets cache in memory and on disk and differ
 * only in bitmap format.
 */
package com.belberio.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * RGB_565 in the first set halves the memory per pixel but drops transparency; ARGB_8888 in the
 * second keeps full color and alpha.
 */
public class ImageLoaderOptions {

    // 首页轮播图
    public static final DisplayImageOptions bannar_options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    // 运达照片
    public static final DisplayImageOptions picture_options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
}
