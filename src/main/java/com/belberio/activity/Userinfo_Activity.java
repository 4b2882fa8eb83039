/*
 * Loads the logged-in account's profile from the server into editable fields, lets the user change
 * the avatar from the gallery or the camera, and posts the edited profile back. The username and
 * stored password come from PreferenceUtil and are sent with every request. A chosen picture is
 * decoded into mTempBitmap, written by savePic to a fixed file, and that file's path is stored
 * under "photo". updateInfo later reads that path and uploads the file. The avatar menu entries
 * call dismiss on mHeadPopup, so they only work after popupHeadWindow has created and shown it.
 */
package com.belberio.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.bean.UnBindBean;
import com.belberio.bean.UserInfo;
import com.belberio.utils.All;
import com.belberio.utils.CircleImageView;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.StringUtils;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 这个页面主要实现 修改用户信息的功能
 */
public class Userinfo_Activity extends BaseActivity implements View.OnClickListener {

    private CircleImageView mIvHead;
    private TextView mTvUserName;
    /***
     * 真实姓名
     */
    private EditText mEtRealName;
    private EditText mEtPsd;
    //重复输入密码
    private EditText mEtRepeatPsd;
    /***
     * 手机号码
     */
    private TextView mTvTel;
    private EditText mEtEmail;

    //公司信息
    private EditText mEtCompany;
    //公司地址
    private EditText mEtCompanyAddress;
    //公司电话
    private EditText mEtCompanyTel;


    /**
     * Inflated once in initView; each popup that popupHeadWindow builds reuses this same view and
     * its click listeners.
     */
    private View mPopupHeadView;
    /**
     * Null until the avatar is first tapped; a new instance replaces it on every tap.
     */
    private PopupWindow mHeadPopup;
    private TextView mTvAbandon;
    private TextView mTvComfirm;
    /**
     * Always "photo.jpg" inside the pic folder, so each new avatar overwrites the previous file.
     */
    private String picFileName;//拍照、从文件中选择 保存的图片名字
    /**
     * Filled from the "photo" preference when saving, so the upload uses whatever file savePic
     * last wrote.
     */
    private String pic;//修改密码页面记录头像路径

    private String admin_user;
    /**
     * Current password from preferences. It is sent as admin_pass when loading and as
     * admin_oldpass when updating, and is replaced only after a successful update.
     */
    private String psd;
    private String userName, realName, newpsd, repeaPsd, tel, email, company, adress, companyTel;

    /**
     * Last profile parsed from the server; it stays null if the load failed.
     */
    private UserInfo.ResultCode value;
    /**
     * Holds the decoded avatar between showPic or the camera result and savePic.
     */
    private Bitmap mTempBitmap;
    private TextView mGetPic;
    private TextView mTakePhoto;
    private Intent mIntent;
    /**
     * Request codes that onActivityResult uses to tell a gallery result from a camera result.
     */
    private static final int MOBILE_GET_PIC = 1;
    private static final int TAKE_PHOTO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo);
        initView();
        initData();

    }

    private void initView() {
        setTitle("用户信息");
        mIvHead = (CircleImageView) findViewById(R.id.iv_head);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mEtRealName = (EditText) findViewById(R.id.et_real_name);
        mEtPsd = (EditText) findViewById(R.id.et_newpsd);
        mEtRepeatPsd = (EditText) findViewById(R.id.et_repeat_psd);
        mTvTel = (TextView) findViewById(R.id.tv_tel);
        mEtEmail = (EditText) findViewById(R.id.et_email);

        mEtCompany = (EditText) findViewById(R.id.et_company);
        mEtCompanyAddress = (EditText) findViewById(R.id.et_company_address);
        mEtCompanyTel = (EditText) findViewById(R.id.et_company_tel);

        mTvComfirm = (TextView) findViewById(R.id.tv_comfirm);
        mTvAbandon = (TextView) findViewById(R.id.tv_abandon);

        // Parent is null because the view is only ever hosted by a PopupWindow, never attached to
        // a layout.
        mPopupHeadView = LayoutInflater.from(this).inflate(R.layout.dlg_pic_cut_menu, null);
        mCancel = (TextView) mPopupHeadView.findViewById(R.id.tv_dlg_cancel);
        mCancel.setOnClickListener(this);
        mGetPic = (TextView) mPopupHeadView.findViewById(R.id.tv_mobile_get_pic);
        mGetPic.setOnClickListener(this);
        mTakePhoto = (TextView) mPopupHeadView.findViewById(R.id.tv_take_photo);
        mTakePhoto.setOnClickListener(this);

        // Starts the network load before any listener is set; the fields are filled later, when
        // the response arrives.
        fillUserInfo();

        mTvComfirm.setOnClickListener(this);
        mTvAbandon.setOnClickListener(this);
        mIvHead.setOnClickListener(this);
    }

    /**
     * 填充用户数据
     */
    private void fillUserInfo() {
        // Default is null, so without a saved login the request carries a null admin_user.
        admin_user = PreferenceUtil.getString(
                getApplicationContext(), "admin_user", null);
        psd = PreferenceUtil.getString(this, "psd", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("UserP", "A");
        params.put("admin_user", admin_user);
        params.put("admin_pass", psd);
        params.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");
        // Asynchronous; MyStringCallback1 fills the form once the response arrives.
        OkHttpUtils.post().params(params)
                .url("https://server.example/json/04_00_tb_admin_return.php")
                .build()
                .execute(new MyStringCallback1());
    }

    /**
     * Parses the profile reply, fills every field, then starts a second request for the avatar
     * image.
     */
    public class MyStringCallback1 extends StringCallback {

        private UserInfo userInfo;

        @Override
        public void onError(Call call, Exception e, int i) {

            ToastUtil.showToast("登陆失败,请检查账号和网络");
        }

        @Override
        public void onResponse(String s, int i) {

            Gson gson = new Gson();
            try {

                // Any exception from parsing or from reading a field of the result falls into the
                // catch below and shows the login-failure toast.
                userInfo = gson.fromJson(s, UserInfo.class);
                value = userInfo.resultCode;

                mTvUserName.setText(value.admin_user);
                //真实姓名
                mEtRealName.setText(value.admin_realname);
                // Both password boxes start with the stored password, so submitting without
                // editing them keeps the password unchanged.
                mEtPsd.setText(psd);
                mEtRepeatPsd.setText(psd);
                //电话
                mTvTel.setText(value.admin_mobile);
                //Email
                mEtEmail.setText(value.admin_mailbox);

                //公司信息
                //1、公司名称
                mEtCompany.setText(value.admin_company);
                //2、公司地址
                mEtCompanyAddress.setText(value.admin_company_address);
                //3、公司联系电话
                mEtCompanyTel.setText(value.admin_company_tel);

                // The avatar is fetched separately, by GET with the username, after the text
                // fields are filled.
                String photoUrl = "https://server.example/json/04_01_tb_admin_return_bmp.php?admin_user=" + value.admin_user;
                OkHttpUtils
                        .get()
                        .url(photoUrl)
                        .build()
                        .execute(new BitmapCallback() {
                            @Override
                            public void onResponse(Bitmap bitmap, int id) {
                                mIvHead.setImageBitmap(bitmap);
                            }

                            // A failed avatar download is ignored and the current image stays in
                            // place.
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }
                        });

            } catch (Exception e) {

                ToastUtil.showToast("登陆失败,请检查账号和网络");
            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mobile_get_pic:
                mHeadPopup.dismiss();
                //  跳转到系统相册
                mIntent = new Intent(Intent.ACTION_PICK, null);
                // Restricts the picker to images on external storage; the chosen item's Uri comes
                // back in data.getData().
                mIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(mIntent, MOBILE_GET_PIC);
                break;
            case R.id.tv_take_photo:
                mHeadPopup.dismiss();
                //调用系统拍照页面
                mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(mIntent, TAKE_PHOTO);
                break;
            case R.id.tv_dlg_cancel:
                mHeadPopup.dismiss();
                break;
            case R.id.iv_head:
                popupHeadWindow();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_comfirm:
                checkInfoIsEmpty();
                break;
            case R.id.tv_abandon:
                // Reloads from the server, overwriting any unsaved edits in the form.
                fillUserInfo();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The gallery branch checks only that data is present, not resultCode; showPic must
            // run first so that mTempBitmap holds the new image before it is saved.
            case MOBILE_GET_PIC:
                //  用户从相册中选取图片作为头像
                if (data != null) {
                    showPic(data);
                    savePic(mTempBitmap);
                }
                break;
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    // This is the thumbnail bitmap that the camera returns when no output file was
                    // requested.
                    mTempBitmap = (Bitmap) extras.get("data");
                    savePic(mTempBitmap);
                    mIvHead.setImageBitmap(mTempBitmap);
                }
                break;

        }

    }

    /**
     * 显示相册中选择的照片
     */
    private void showPic(Intent data) {

        if (data == null) {
            return;
        }
        // Stays 0 if the size lookup throws, which means the image is decoded at full size.
        double pictureSize = 0;
        ContentResolver cr = this.getContentResolver();
        //选中照片的Uri
        Uri mUri = data.getData();
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // 先得到文件的大小，若是很大，则缩小显示
            pictureSize = getFileSize(All.conversionUriFile(Userinfo_Activity.this, mUri));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // 字符形式保留两位小数
        DecimalFormat df = new DecimalFormat("#.00");
        // 得到文件的大小，以KB为单位
        double sizeKb=pictureSize / 1024 ;
        // Size is in KB with two decimals. For example, 716800 bytes gives 700.00 KB, which is
        // over 350, so the image is decoded with subsample factor 3 (about a third of the width
        // and height). A 200 KB file is decoded at full size.
        if (Double.valueOf(df.format(sizeKb))>350) {
            options.inJustDecodeBounds = false;   // ture为不加载图片
            options.inSampleSize = 3; // 缩放比
        }
        try {
            // The decoded bitmap is kept in mTempBitmap so that the caller's savePic call can
            // write it.
            mTempBitmap = BitmapFactory.decodeStream(cr.openInputStream(mUri), null, options);
            mIvHead.setImageBitmap(mTempBitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据文件读取文件大小 用于压缩图片
     *
     * @throws Exception 文件非空校验 构造输入流
     */
    private static long getFileSize(File localFile) throws Exception {
        long size = 0;
        // Returns 0 for a missing file. The size comes from available() on a fresh stream.
        if (localFile.exists()) {
            FileInputStream fis = new FileInputStream(localFile);
            size = fis.available();
        } else {
            localFile.createNewFile();
        }
        return size;
    }

    /***
     * 保存头像到路径:
     * Environment.getExternalStorageDirectory()+"/cccc58/pic/"
     */
    private void savePic(Bitmap bm) {
        if (bm == null) {
            return;
        }
        File dir;
        // 保存压缩过后的图片至本地文件夹
        final SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String state = Environment.getExternalStorageState();
        // Without mounted external storage nothing is written and the "photo" preference keeps its
        // old value.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory() + "/cccc58/pic/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            picFileName = dir + "/photo.jpg";
            // The path is recorded before writing, so updateInfo reads this path even if the write
            // below fails.
            PreferenceUtil.putString(getApplicationContext(), "photo", picFileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(picFileName);
                // JPEG at quality 80; the stream is flushed and closed in finally, whether or not
                // compress succeeds.
                bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * 点击头像 弹出 window 选择添加图片的方式
     */
    private void popupHeadWindow() {
        // Built as not focusable and then set focusable below, so the popup takes focus when it is
        // shown.
        mHeadPopup = new PopupWindow(mPopupHeadView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it, which also runs the alpha restore below.
        mHeadPopup.setBackgroundDrawable(new BitmapDrawable());
        mHeadPopup.setOutsideTouchable(true);
        mHeadPopup.setFocusable(true);
        // 设置背景透明度
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = .5f;
        getWindow().setAttributes(params);
        // 弹窗消失时恢复原来界面的透明度
        mHeadPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // alpha数值是 0f 到 1f
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        // Anchored at the bottom of the window, spanning its full width.
        mHeadPopup.showAtLocation(mPopupHeadView, Gravity.BOTTOM, 0, 0);
    }

    /***
     * 检查是否信息为空
     */
    private void checkInfoIsEmpty() {
        userName = mTvUserName.getText().toString().trim();
        realName = mEtRealName.getText().toString().trim();
        newpsd = mEtPsd.getText().toString().trim();
        repeaPsd = mEtRepeatPsd.getText().toString().trim();
        tel = mTvTel.getText().toString().trim();
        email = mEtEmail.getText().toString().trim();

        company = mEtCompany.getText().toString().trim();
        adress = mEtCompanyAddress.getText().toString().trim();
        companyTel = mEtCompanyTel.getText().toString().trim();

        // Checks run in order and only the first failure is shown. The email is checked only when
        // one was entered. The passwords only have to match each other, so two empty boxes pass
        // this check.
        if (!StringUtils.CheckIsPhone(tel)) {
            ToastUtil.showToast("请填写正确的手机号码");
        } else if (!TextUtils.isEmpty(email) && !StringUtils.CheckIsEmail(email)) {
            ToastUtil.showToast("请填写正确的邮箱");
        } else if (!StringUtils.CheckIsUserName(userName)) {
            ToastUtil.showToast("用户名只能由大小写字母和数字组成");
        } else if (!repeaPsd.equals(newpsd)) {
            ToastUtil.showToast("密码输入不一致");
        } else if (TextUtils.isEmpty(userName) || TextUtils.isEmpty
                (realName) || TextUtils.isEmpty(tel) || TextUtils.isEmpty(company)) {
            ToastUtil.showToast("必填信息必须填写");
        } else {
            updateInfo();
            // Sent right after the request is queued, before the server has replied.
            sendBroadcast(new Intent("发送广播"));

        }
    }


    private void initData() {

    }

    /**
     * 发送信息到服务器 并做出反应 成功或者失败
     */
    private void updateInfo() {

        // Path written by savePic; the image is attached only if that file exists, so a profile
        // with no saved avatar is sent as text fields only.
        pic = PreferenceUtil.getString(this, "photo", "");
        Map<String, String> params = new HashMap<>();
        params.put("UserP", "A");
        params.put("controller", "update");
        params.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");
        params.put("admin_user", userName);
        params.put("admin_realname", realName);
        params.put("admin_mailbox", email);
        // The stored password goes as the old one and the repeated entry as the new one. After the
        // earlier check the two entries are equal.
        params.put("admin_oldpass", psd);
        params.put("admin_pass", repeaPsd);
        params.put("admin_mobile", tel);

        params.put("admin_company", company);
        params.put("admin_company_address", adress);
        params.put("admin_company_tel", companyTel);

        OkHttpUtils.RequestBuilder builder = OkHttpUtils.post();
        if (new File(pic).exists()) {
            builder.addFile("image", "photo.jpg", new File(pic));
        }
        builder.params(params)
                .url("https://server.example/json/03_00_tb_admin.php")
                .build()
                .execute(new MyStringCallback());
    }

    public class MyStringCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int i) {
            ToastUtil.showToast("修改失败");
        }

        @Override
        public void onResponse(String s, int i) {
            Gson gson = new Gson();
            // Success is decided only by message equal to "success"; any other value, including a
            // null message, counts as failure.
            UnBindBean unBindBean = gson.fromJson(s,
                    UnBindBean.class);
            if ("success".equals(unBindBean.message)) {
                // Keeps the in-memory and stored password in step with the server, so later loads
                // and updates authenticate with the new one.
                psd = repeaPsd;
                PreferenceUtil.putString(getApplicationContext(), "psd", psd);
                ToastUtil.showToast("修改成功");
            } else {
                ToastUtil.showToast("修改失败");
            }

        }
    }
}
