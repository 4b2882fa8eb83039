/*
 * Registers a new account: the user fills a form, can optionally pick or take a head photo, and
 * the data is posted to the server with the photo attached as a file. Tapping the head image opens
 * a bottom popup whose entries launch the gallery or the camera. onActivityResult turns the
 * returned picture into mTempBitmap and shows it, and savePic writes it as a JPEG whose path goes
 * into picFileName. Confirm runs checkInfoIsEmpty, which stops with a toast at the first failed
 * check and otherwise calls register; MyStringCallback opens LoginActivity on a "success" message.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ccsc.belberio.R;
import com.belberio.bean.UnBindBean;
import com.belberio.utils.All;
import com.belberio.utils.StringUtils;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class RegistActivity extends BaseActivity {


    private TextView mTakePhoto;
    private TextView mGetPic;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell a camera
     * shot from a gallery pick.
     */
    private static final int TAKE_PHOTO = 2;
    private static final int MOBILE_GET_PIC = 1;
    private PopupWindow mHeadPopup;
    private View mPopupHeadView;
    private Intent mIntent;
    /**
     * Latest picture from either source, shared by showPic, onActivityResult and savePic.
     */
    private Bitmap mTempBitmap;
    /**
     * Path of the last saved JPEG. It stays null until savePic writes one, and register attaches
     * the file only when it is set.
     */
    private String picFileName;

    private EditText mEtUserName;
    /**
     * The String fields hold trimmed form values copied by checkInfoIsEmpty and read later by
     * register.
     */
    private String userName;
    private EditText mEtRealName;
    private String realName;
    private EditText mEtPsd;
    private String psd;
    private EditText mEtConfirm_psd;
    private String confirm_psd;
    private EditText mEtPhone;
    private String phone;
    private EditText mEtEmail;
    private String email;
    private EditText mEtCompany;
    private String company;
    private EditText mEtAdress;
    private String adress;
    private EditText mEtCompany_phone;
    private String company_phone;
    private ToggleButton mTbReadonly;

    private ImageView mIvHead;

    private TextView mBtYes;
    private TextView mBtNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        setTitle("注册");
        mIvHead = findViewById(R.id.iv_head);
        mEtUserName = findViewById(R.id.et_user_name);
        mEtRealName = findViewById(R.id.et_real_name);
        mEtPsd = findViewById(R.id.et_psd);
        mEtConfirm_psd = findViewById(R.id.et_confirm_psd);
        mEtPhone = findViewById(R.id.et_phone);
        mEtEmail = findViewById(R.id.et_email);
        mEtCompany = findViewById(R.id.et_company);
        mEtAdress = findViewById(R.id.et_adress);
        mEtCompany_phone = findViewById(R.id.et_company_phone);
        mBtYes = findViewById(R.id.tv_comfirm);
        mBtNo = findViewById(R.id.tv_abandon);
        mTbReadonly = findViewById(R.id.tb_readonly);

        //弹出窗口获取头像
        mPopupHeadView = LayoutInflater.from(this).inflate(R.layout.dlg_pic_cut_menu, null);
        // The popup layout is inflated once and reused each time popupHeadWindow builds a new
        // PopupWindow around it; its three entries share this activity's onClick.
        mCancel = mPopupHeadView.findViewById(R.id.tv_dlg_cancel);
        mCancel.setOnClickListener(this);
        mGetPic = mPopupHeadView.findViewById(R.id.tv_mobile_get_pic);
        mGetPic.setOnClickListener(this);
        mTakePhoto = mPopupHeadView.findViewById(R.id.tv_take_photo);
        mTakePhoto.setOnClickListener(this);

        mBtYes.setOnClickListener(this);
        mBtNo.setOnClickListener(this);
        mIvHead.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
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
                resetInfo();
                break;
            case R.id.tv_dlg_cancel:
                mHeadPopup.dismiss();
                break;
            // Each popup entry first dismisses the popup, which restores the window alpha through
            // the dismiss listener.
            case R.id.tv_mobile_get_pic:
                mHeadPopup.dismiss();
                // ACTION_PICK on the external images URI lets the user choose an existing photo;
                // showPic reads the data Uri from the reply.
                mIntent = new Intent(
                        Intent.ACTION_PICK, null);
                mIntent.setData(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(mIntent, MOBILE_GET_PIC);
                break;
            case R.id.tv_take_photo:
                mHeadPopup.dismiss();
                // No output Uri is given, so the camera returns a small bitmap in the "data"
                // extra, which onActivityResult reads.
                mIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(mIntent, TAKE_PHOTO);
                break;

        }
    }

    /**
     * A fresh PopupWindow is built on every tap. The background drawable, together with
     * outside-touchable, lets a tap outside the popup close it.
     */
    private void popupHeadWindow() {
        mHeadPopup = new PopupWindow(mPopupHeadView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mHeadPopup.setBackgroundDrawable(new BitmapDrawable());
        mHeadPopup.setOutsideTouchable(true);
        mHeadPopup.setFocusable(true);
        //背景变暗
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the whole activity to half opacity while the popup is open. The dismiss listener
        // sets alpha back to 1, so every path that closes the popup restores full brightness.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        mHeadPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        mHeadPopup.showAtLocation(mPopupHeadView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast shows: user name,
     * password, phone, email (only when filled in), password match, then required fields.
     */
    private void checkInfoIsEmpty() {
        userName = mEtUserName.getText().toString().trim();
        realName = mEtRealName.getText().toString().trim();
        psd = mEtPsd.getText().toString().trim();
        confirm_psd = mEtConfirm_psd.getText().toString().trim();
        phone = mEtPhone.getText().toString().trim();
        email = mEtEmail.getText().toString().trim();
        company = mEtCompany.getText().toString().trim();
        adress = mEtAdress.getText().toString().trim();
        company_phone = mEtCompany_phone.getText().toString().trim();
        if (!StringUtils.CheckIsUserName(userName)) {
            ToastUtil.showToast("用户名只能由6-20位字母和数字组成");
            return;
        }
        if (!StringUtils.CheckIsPwd(psd)) {
            ToastUtil.showToast("密码只能由6~20位数字、字母和下划线组合");
            return;
        }
        if (!StringUtils.CheckIsPhone(phone)) {
            ToastUtil.showToast("请填写正确的手机号码");
            return;
        }
        // Email is optional: an empty value skips the format check and is sent as an empty string.
        if (!TextUtils.isEmpty(email)&&!StringUtils.CheckIsEmail(email)) {
            ToastUtil.showToast("请填写正确的邮箱");
            return;
        }
        if (!confirm_psd.equals(psd)) {
            ToastUtil.showToast("密码输入不一致");
            return;
        }
        // realName and company get no format check, so this is the only check that rejects them
        // when blank.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(realName) || TextUtils.isEmpty(psd) ||
                TextUtils.isEmpty(confirm_psd) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(company)) {
            ToastUtil.showToast("必填信息必须填写");
            return;
        }
        register();
    }

    /**
     * Reads the field values copied by checkInfoIsEmpty, so it must run only after that method has
     * passed.
     */
    private void register() {
        Map<String, String> params = new HashMap<>();
        params.put("UserP", "A");
        params.put("controller", "register");
        params.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");
        params.put("admin_user", userName);
        params.put("admin_realname", realName);
        params.put("admin_mailbox", email);
        params.put("admin_pass", psd);
        params.put("admin_mobile", phone);
        params.put("admin_company", company);
        params.put("admin_company_address", adress);
        params.put("admin_company_tel", company_phone);
        // The toggle is sent as "1" for read-only and "0" otherwise.
        params.put("readonly", mTbReadonly.isChecked() ? "1" : "0");
        OkHttpUtils.RequestBuilder builder = OkHttpUtils.post();
        // The photo goes as a multipart file under "image" with the fixed name photo.jpg, whatever
        // the saved file is called.
        if (picFileName != null) {
            builder.addFile("image", "photo.jpg", new File(picFileName));
        }
        builder.params(params)
                .url("https://www.coldchain.example/json/03_00_tb_admin.php")
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * A network error and any reply whose message isn't exactly "success" both show the failure
     * toast. On success it opens LoginActivity and closes this screen.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showToast("注册失败");
        }

        @Override
        public void onResponse(String response, int id) {
            Gson gson = new Gson();
            UnBindBean unBindBean = gson.fromJson(response, UnBindBean.class);
            if ("success".equals(unBindBean.message)) {
                ToastUtil.showToast("注册成功");
                startActivity(new Intent(RegistActivity.this, LoginActivity.class));
                finish();
            } else {
                ToastUtil.showToast("注册失败");
            }
        }
    }

    /**
     * Clears only the text fields; the head image, picFileName and read-only toggle keep their
     * values, so a later register still sends the earlier photo.
     */
    private void resetInfo() {
        mEtUserName.setText("");
        mEtRealName.setText("");
        mEtPsd.setText("");
        mEtConfirm_psd.setText("");
        mEtPhone.setText("");
        mEtEmail.setText("");
        mEtCompany.setText("");
        mEtAdress.setText("");
        mEtCompany_phone.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // showPic does nothing when data is null, and savePic returns when there is no bitmap.
        switch (requestCode) {
            case MOBILE_GET_PIC:
                showPic(data);
                //以当前时间为文件名，保存图片到本地
                savePic(mTempBitmap);
                break;
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The camera branch runs only on RESULT_OK. The bitmap is saved before it is
                    // shown.
                    Bundle extras = data.getExtras();
                    //获取相机返回的数据，并转换为Bitmap图片格式
                    mTempBitmap = (Bitmap) extras.get("data");
                    //以当前时间为文件名，保存图片到本地
                    savePic(mTempBitmap);
                    mIvHead.setImageBitmap(mTempBitmap);
                }
                break;
            default:
                break;
        }
    }

    private void showPic(Intent data) {
        if (data != null) {
            ContentResolver contentResolver = getContentResolver();
            Uri uri = data.getData();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // length stays 0 when the Uri can't be turned into a file, so such images are decoded
            // at full size.
            long length = 0;
            try {
                length = getFileSize(All.conversionUriFile(RegistActivity.this, uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
            DecimalFormat df = new DecimalFormat("#.00");
            // Formatting to two decimals and parsing back rounds the size before the comparison.
            // For example, a 716,800-byte file gives 700.00 KB, over 350, so it is decoded with
            // inSampleSize 3. A 358,400-byte file gives exactly 350.00 and is decoded at full
            // size.
            double sizeKb = (double) length / 1024;
            // large images (over 350 KB) are decoded downsampled
            if (Double.valueOf(df.format(sizeKb)) > 350.00) {
                options.inJustDecodeBounds = false;
                options.inSampleSize = 3;
            }
            try {
                mTempBitmap = BitmapFactory
                        .decodeStream(contentResolver
                                        .openInputStream(uri), null,
                                options);
                mIvHead.setImageBitmap(mTempBitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses available() on a fresh stream as the size. A missing file is created empty and reported
     * as 0 bytes.
     */
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            size = fis.available();
        } else {
            f.createNewFile();
        }
        return size;
    }

    /**
     * @param bitmap 以当前时间为文件名，保存图片到本地
     */
    private void savePic(Bitmap bitmap) {
        // Nothing is written unless external storage is mounted; otherwise picFileName keeps its
        // old value.
        if (bitmap == null) {
            return;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(
                    Environment.getExternalStorageDirectory() + "/coldapp/photo/");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The name is the date and time to the second, so two saves within the same second
            // write to the same file.
            picFileName = file + "/" + df.format(new Date()) + ".jpg";
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(picFileName);
                // Written as JPEG at quality 80. The finally block flushes and closes the stream
                // whenever it was opened.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outStream != null) {
                        outStream.flush();
                        outStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
