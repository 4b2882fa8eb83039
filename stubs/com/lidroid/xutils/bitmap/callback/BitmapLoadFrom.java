// Stand-in for xUtils' BitmapLoadFrom (com.lidroid.xutils, not served here): where a loaded picture
// came from.
package com.lidroid.xutils.bitmap.callback;

/**
 * Only URI exists here, while xUtils also reports MEMORY_CACHE and DISK_CACHE.
 */
public enum BitmapLoadFrom {
    URI
}
