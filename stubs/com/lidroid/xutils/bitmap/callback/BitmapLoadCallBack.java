// Stand-in for xUtils' BitmapLoadCallBack (com.lidroid.xutils, not served here): told when
// BitmapUtils.display has loaded the picture or failed to.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap,
                                         BitmapDisplayConfig config, BitmapLoadFrom from);

    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
