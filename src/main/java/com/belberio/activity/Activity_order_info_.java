/*
 * Downloads a chart file from a fixed URL into the external storage root as "line.pdf", then
 * decodes it as a bitmap into the iv_line view. The FileCallBack records the saved path in
 * onResponse, and onAfter, which runs after either outcome, draws the image only when a path was
 * recorded.
 */
package com.belberio.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.ccsc.belberio.R;
import com.belberio.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import okhttp3.Call;

/**
 * 详细图表
 */
public class Activity_order_info_ extends BaseActivity {

    private ImageView line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // initView binds line before the download starts, so onAfter can always reach it.
        initView();
        initData();
    }

    private void initData() {
        OkHttpUtils
                .get()
                .url("https://www.api.example/graphics/picture01.php?s=999142&t1=2017-01-15 15:25:26&t2=2017-01-16 15:25:26&n=0&l=80")
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "line.pdf")
                {
                    // Stays null when the download fails, which is how onAfter tells the two
                    // outcomes apart.
                    private String path;

                    @Override
                    public void inProgress(float progress, long total, int id) {

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast("下载失败");
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        path = file.getAbsolutePath();
                    }

                    @Override
                    public void onAfter(int id) {
                        // 下载失败时没有文件路径
                        if (path != null) {
                            // If the file cannot be opened or decoded, the bitmap is null and the
                            // view is left with no image.
                            line.setImageBitmap(getLoacalBitmap(path));
                        }
                    }
                });
    }

    /**
     * Opens the file at the given path and decodes it; a missing file is logged and yields null.
     */
    public static Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void initView() {
        setTitle("订单详情");
        line = (ImageView) findViewById(R.id.iv_line);
    }

}
