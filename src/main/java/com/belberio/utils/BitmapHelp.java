/*
 * Routes every image load through one shared xUtils BitmapUtils instance, for local paths or
 * remote URLs shown in an ImageView. getBitmapUtils creates that instance lazily and every display
 * method uses it. Settings such as the default loading image, once set by one call, therefore stay
 * in effect for later calls. The displayOnImageView overloads differ in what they show on failure
 * (a second URL or a drawable resource) and in whether they set a loading image.
 */
package com.belberio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class BitmapHelp {

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private BitmapHelp() {

    }

    /**
     * Built from whichever Context first reaches getBitmapUtils; Contexts passed later are not
     * used to build it again.
     */
    private static BitmapUtils bitmapUtils;

    /**
     * 单例 获得XUtils图片加载工具
     *
     * @param context 上下文
     * @return
     */
    public static BitmapUtils getBitmapUtils(Context context) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context);
        }
        return bitmapUtils;
    }

    /**
     * 加载本地图片
     *
     * @param context   上下文
     * @param imageView
     * @param imgPath   本地图片地址
     */
    public static void displayLocalImg(Context context, ImageView imageView,
                                       String imgPath) {
        BitmapUtils bitmapUtils = getBitmapUtils(context);
        bitmapUtils.display(imageView, imgPath);
    }

    /**
     * 加载网络图片，加载出错显示URLonError
     * @param context
     * @param imageView
     * @param URL 网络图片地址
     * @param URLonError 网络加载出错，显示该图片
     */
    public static void displayOnImageView(Context context,
                                          ImageView imageView, String URL,final String URLonError) {

        final BitmapUtils bitmapUtils = getBitmapUtils(context);
        // A null URL skips the remote load and shows the fallback image at once.
        if(URL == null){
            bitmapUtils.display(imageView, URLonError);
        }else{
            bitmapUtils.display(imageView, URL,
                    new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView container,
                                                    String uri, Bitmap bitmap,
                                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                            // The decoded bitmap goes onto the container passed back by the
                            // callback.
                            container.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(final ImageView container,
                                                 String uri, Drawable drawable) {
                            // Falls back to the error URL through the same shared instance; this
                            // second display has no callback, so a failure here gets no further
                            // fallback.
                            bitmapUtils.display(container, URLonError);
                        }
                    });
        }

    }

    /**
     * 加载网络图片，加载出错显示URLonError
     * @param context
     * @param imageView
     * @param URL 网络图片地址
     * @param URLonError 网络加载出错，显示该图片
     * @param LoadingId 应用侧默认显示图片
     */
    public static void displayOnImageView(Context context,
                                          ImageView imageView, String URL,final String URLonError,int LoadingId) {
        final BitmapUtils bitmapUtils = getBitmapUtils(context);
        // Sets the loading image on the shared instance, so it also applies to later calls that do
        // not set their own.
        bitmapUtils.configDefaultLoadingImage(LoadingId);
        bitmapUtils.display(imageView, URL,
                new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView container, String uri,
                                                Bitmap bitmap, BitmapDisplayConfig config,
                                                BitmapLoadFrom from) {
                        container.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(final ImageView container,
                                             String uri, Drawable drawable) {
                                    // Same fallback as the three-string overload, but here a null
                                    // URL is not checked and goes straight to display.
                                    bitmapUtils.display(container, URLonError);

                    }
                });
    }

    /**
     * 加载网络图片，加载出错显示资源id：imageErrorId
     * @param context
     * @param imageView
     * @param URL 网络图片地址
     * @param imageErrorId 网络加载出错，显示该图片
     * @param LoadingId 应用侧默认显示图片
     */
    public static void displayOnImageView(Context context, ImageView imageView,
                                          String URL, final int imageErrorId,
                                          int LoadingId) {
        final BitmapUtils bitmapUtils = getBitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(LoadingId);
        bitmapUtils.display(imageView, URL,
                new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView container, String uri,
                                                Bitmap bitmap, BitmapDisplayConfig config,
                                                BitmapLoadFrom from) {
                        container.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(final ImageView container,
                                             String uri, Drawable drawable) {
                        // A resource fallback shows immediately, with no second network load.
                        container.setImageResource(imageErrorId);
                    }
                });
    }

    /**
     * @param context
     * @param imageView
     * @param URL 网络图片地址
     * @param LoadingId 应用侧默认显示图片
     */
    public static void displayOnImageView(Context context, ImageView imageView,
                                          String URL, int LoadingId) {
        BitmapUtils bitmapUtils = getBitmapUtils(context);
        // Like the other overloads, this leaves the loading image configured on the shared
        // instance after the call.
        bitmapUtils.configDefaultLoadingImage(LoadingId);
        // No callback is given, so failures are left to the library's own handling.
        bitmapUtils.display(imageView, URL);
    }

}
