/*
 * Lets the user attach a picture to an order through the TakePhoto library's activity base class.
 * That base class runs gallery picking, camera capture and compression, then reports back through
 * takeSuccess, takeFail or takeCancel. Tapping the photo opens a bottom popup menu whose items
 * start a pick or a capture, and every click first configures compression and prepares a capture
 * target file. On success the image is shown and posted as a multipart upload. Any server response
 * then reveals the success label and sends a broadcast.
 */
package com.belberio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.SystemBarTintManager;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class Activity_take_picture extends TakePhotoActivity implements View.OnClickListener {

    private ImageView mIvPhoto;
    private TextView mTakePhoto;
    private PopupWindow mHeadPopup;
    private View mPopupHeadView;
    private TextView mGetPic;
    private TextView mCancel;
    private TextView mTvSuccess;
    private String danhao;
    private String admin_user;
    private String psd;

    private TakePhoto takePhoto;

    private ImageView mIvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the translucent status flag and tint are applied before
        // the base activity sets itself up.
        titleBarColor();
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.activity_picture, null);
        setContentView(contentView);

        initView();
    }

    private void titleBarColor() {
        // Translucent status bars exist only from KitKat on, so older devices keep the default
        // status bar; the tint uses the top_bg_color resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(
                    this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.top_bg_color);
        }
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent status bit, leaving the other window flags as they
        // were, then reapplies the attributes.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initView() {
        mIvPhoto = (ImageView) findViewById(R.id.iv_photo);
        mIvPhoto.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("上传照片");
        mTvSuccess = (TextView) findViewById(R.id.tv_success);
        mPopupHeadView = LayoutInflater.from(this).inflate(
                R.layout.dlg_pic_cut_menu, null);
        mCancel = (TextView) mPopupHeadView.findViewById(R.id.tv_dlg_cancel);
        mCancel.setOnClickListener(this);
        mGetPic = (TextView) mPopupHeadView.findViewById(R.id.tv_mobile_get_pic);
        mGetPic.setOnClickListener(this);
        mTakePhoto = (TextView) mPopupHeadView.findViewById(R.id.tv_take_photo);
        mTakePhoto.setOnClickListener(this);

        // The back arrow is hidden in the layout by default; it is shown here and handled by
        // finish() in onClick.
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeSuccess(String filePath) {
        super.takeSuccess(filePath);

        // filePath is the file the library hands back, compressed when compression applied. The
        // same path is displayed and uploaded.
        mIvPhoto.setImageBitmap(getLoacalBitmap(filePath));
        // Credentials and order number are read the same way as on the other upload screen: the
        // "danhao" extra and the stored "admin_user" and "psd" preferences.
        danhao = getIntent().getStringExtra("danhao");
        admin_user = PreferenceUtil.getString(this, "admin_user", "");
        psd = PreferenceUtil.getString(this, "psd", "");
        Map<String, String> params = new HashMap<>();
        params.put("UserP", "A");
        params.put("admin_user", admin_user);
        params.put("admin_pass", psd);
        params.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");
        params.put("danhao", danhao);
        params.put("controller", "update_yunda");
        params.put("state", "2");
        // Multipart POST that sends the result file in field "image" named photo.jpg. It runs
        // asynchronously, with the outcome handled by MyStringCallback.
        OkHttpUtils
                .post()
                .params(params)
                .addFile("image", "photo.jpg", new File(filePath))
                .url("https://coldchain.example/json/13_00_tb_yundan_post.php")
                .build()
                .execute(new MyStringCallback());
    }

    @Override
    public void takeFail(String msg) {
        super.takeFail(msg);
    }

    /**
     * Decodes the whole file at full size and returns null if it cannot be opened or read;
     * try-with-resources closes the stream on both paths.
     */
    public static Bitmap getLoacalBitmap(String path) {
        try (FileInputStream fis = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // This setup runs for every click id, including back and cancel: it fetches the TakePhoto
        // instance, builds a fresh millisecond-stamped target under temp in external storage, and
        // applies compression. Only the capture branch uses the Uri.
        takePhoto = getTakePhoto();

        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        // The parent folder is created on demand so the capture can be written to that path.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);

        configCompress(takePhoto);

        switch (v.getId()) {
            case R.id.iv_photo:
                popupHeadWindow();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_mobile_get_pic:
                mHeadPopup.dismiss();
                takePhoto.onPickFromGallery();
                break;
            case R.id.tv_take_photo:
                mHeadPopup.dismiss();
                takePhoto.onPickFromCapture(imageUri);
                break;
            case R.id.tv_dlg_cancel:
                mHeadPopup.dismiss();
                break;
            default:
                break;
        }
    }

    private void popupHeadWindow() {
        // Builds a new popup on each tap; the background drawable together with outside-touchable
        // lets a tap outside dismiss it.
        mHeadPopup = new PopupWindow(mPopupHeadView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        mHeadPopup.setBackgroundDrawable(new BitmapDrawable());
        mHeadPopup.setOutsideTouchable(true);
        mHeadPopup.setFocusable(true);
        // Dims the window to half opacity while the menu shows; the dismiss listener restores
        // alpha 1.0 however the popup closes.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        mHeadPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        mHeadPopup.showAtLocation(mPopupHeadView, Gravity.BOTTOM, 0, 0);
    }

    private void configCompress(TakePhoto takePhoto) {
        // Fixed limits passed to CompressConfig: a max size of 51200 and a max pixel value taken
        // as the larger of width and height, here 800 against 800, giving 800.
        String maxSize = "51200";
        String width = "800";
        String height = "800";


        int maxSizeInt = Integer.parseInt(maxSize);
        int widthInt = Integer.parseInt(width);
        int heightInt = Integer.parseInt(height);

        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(maxSizeInt)
                .setMaxPixel(widthInt >= heightInt ? widthInt : heightInt)
                .create();

        // Enables compression on the shared TakePhoto instance before each pick or capture starts.
        takePhoto.onEnableCompress(config, false);
    }

    /**
     * Any response counts as success, whatever its body: the success label becomes visible and a
     * broadcast with a fixed action string is sent. A failed request only shows a network toast.
     */
    public class MyStringCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showToast("请检查网络");
        }

        @Override
        public void onResponse(String s, int id) {

            mTvSuccess.setVisibility(View.VISIBLE);
            Intent intent = new Intent("发送广播");
            sendBroadcast(intent);

        }
    }


}
