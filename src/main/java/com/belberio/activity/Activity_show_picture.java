/*
 * Shows the photo for one shipment, identified by the "danhao" intent extra. The image is fetched
 * from a URL carrying that value and shown in iv_show_picture through Universal Image Loader using
 * ImageLoaderOptions.picture_options.
 */
package com.belberio.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.ccsc.belberio.R;
import com.belberio.utils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 展示图片界面
 */
public class Activity_show_picture extends BaseActivity {
    private ImageView mIvShowPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_picture);
        initView();
    }

    private void initView() {
        setTitle("展示图片");
        // 加载照片
        mIvShowPicture = (ImageView) findViewById(R.id.iv_show_picture);
        // The picture is requested as soon as the view is bound, since there is no other setup.
        showPicture();
    }

    private void showPicture() {
        String danhao = getIntent().getStringExtra("danhao");
        // displayImage loads the image asynchronously and sets it on the view when it arrives;
        // danhao is appended to the query as is.
        ImageLoader.getInstance().displayImage("https://www.api.example/json/bmp_yundan.php?danhao=" + danhao, mIvShowPicture,
                ImageLoaderOptions.picture_options);

    }

    // 根据图片路径从本地获取图片
    public static Bitmap getLoacalBitmap(String url) {
        // Opens the file at the given path and decodes it as a bitmap; if the file is missing, it
        // logs the error and returns null.
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
