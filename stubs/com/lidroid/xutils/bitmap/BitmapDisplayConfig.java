// Stand-in for xUtils' BitmapDisplayConfig (com.lidroid.xutils, not served here): handed to
// BitmapLoadCallBack.onLoadCompleted; the callers read nothing from it.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
