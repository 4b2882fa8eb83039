/*
 * Lets the user bind a device to the logged-in account. The device number is either typed into the
 * text field or filled in from a scan screen started for a result. onClick reads the field and the
 * stored admin_user, psd and readonly values into fields, then calls addDevice, which builds the
 * request from those fields, so it must only run after that step. MyStringCallback1 parses the
 * reply and closes the screen only when its message is "success"; every other outcome, including a
 * network error, shows the same failure toast.
 */
package com.belberio.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.SystemBarTintManager;
import com.belberio.bean.UnBindBean;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class Activity_binddevice extends BaseActivity {

    /**
     * Passed to startActivityForResult when the scan screen opens, and checked again in
     * onActivityResult to recognise that screen's result.
     */
    private static final int REQUEST_CODE_SCAN = 0;

    private EditText mEtNum;
    private ImageView mIvScan;
    private TextView mTvConfirm;
    private String device_num;
    private String admin_user;
    private String psd;
    private String readonly;
    /**
     * Extra key under which a scan result may carry the decoded text; onActivityResult reads it
     * only when the result code is RESULT_OK.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarColor();
        setContentView(R.layout.activity_binddevice);

        initView();

    }

    private void titleBarColor() {
        // Tinting depends on the translucent status flag, which this check limits to KITKAT (API
        // 19) and later; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            //设置状态栏颜色（上面的透明通知栏和tintManager.setStatusBarTintResource(ResourceId)一起使用，
            // 可以给状态栏设置颜色）
            tintManager.setStatusBarTintResource(R.color.top_bg_color);
        }
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on a copy of the window's layout attributes; in this
     * class it is only called with true.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        //获取当前窗体的默认属性
        WindowManager.LayoutParams lp = win.getAttributes();
        //定义一个标志符
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            //给当前属性添加标志
            lp.flags |= bits;
        } else {
            //否则赋值
            lp.flags &= ~bits;
        }
        // Changes to the attributes take effect only once they are written back to the window.
        win.setAttributes(lp);
    }

    private void initView() {
        setTitle("添加设备");
        mEtNum= (EditText) findViewById(R.id.et_num);
        mIvScan = (ImageView) findViewById(R.id.iv_scan);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);

        // The activity itself is the listener, so taps arrive in onClick and are dispatched by
        // view id after BaseActivity's onClick has run.
        mIvScan.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_scan:
                // The scanned value comes back through onActivityResult under REQUEST_CODE_SCAN
                // and replaces the field's text.
                startActivityForResult(new Intent(this,Activity_scan.class), REQUEST_CODE_SCAN);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                // The input is trimmed, so a value made only of spaces counts as empty and is
                // rejected by the check below.
                device_num = mEtNum.getText().toString().trim();
                // If a preference is missing, it defaults to an empty string, and that empty
                // string is sent as is.
                admin_user = PreferenceUtil.getString(this, "admin_user", "");
                psd = PreferenceUtil.getString(this, "psd", "");
                readonly = PreferenceUtil.getString(this,"readonly","");
                if(TextUtils.isEmpty(device_num)) {
                    ToastUtil.showToast("请输入设备号");
                    return;
                }
                // addDevice reads device_num, admin_user, psd and readonly from the fields
                // assigned just above.
                addDevice();
                break;
        }
    }

    private void addDevice() {
        Map<String, String> map = new HashMap<>();
        map.put("UserP", "A");
        map.put("shebeibianhao", device_num);
        map.put("admin_user", admin_user);
        map.put("admin_pass", psd);
        map.put("admin_permit", "YOUR_ADMIN_PERMIT");
        map.put("readonly",readonly);
        String url = "https://www.service.example/json/07_00_tb_device_bangding.php";
        // The post runs asynchronously, and its reply or error is delivered to MyStringCallback1.
        OkHttpUtils.post().params(map).url(url).build()
                .execute(new MyStringCallback1());
    }

    public class MyStringCallback1 extends StringCallback{

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showToast("绑定失败");
        }

        @Override
        public void onResponse(String response, int id) {
            Gson gson = new Gson();
            try {
                UnBindBean unBindBean= gson.fromJson(response, UnBindBean.class);
                String message = unBindBean.message;
                // Comparing from the literal means a null message falls into the failure branch
                // instead of throwing.
                if("success".equals(message)) {
                    ToastUtil.showToast("绑定成功");
                    // The screen closes only on success, so after a failure the user can correct
                    // the number and tap confirm again.
                    finish();
                }else {
                    ToastUtil.showToast("绑定失败");
                }
            } catch (JsonSyntaxException | NullPointerException e) {
                ToastUtil.showToast("绑定失败");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both blocks below can handle the same result: this one needs RESULT_OK and reads
        // DECODED_CONTENT_KEY.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                mEtNum.setText(content);
            }
        }
        // This block checks only the request code and reads result_string from the extras. When
        // both blocks apply, its setText runs last and wins.
        if (requestCode == REQUEST_CODE_SCAN && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type 4 carries the scanned text in result_string
            if (bundle.getInt("result_type") == Activity_scan.RESULT_SUCCESS) {
                String result = bundle.getString("result_string");
                mEtNum.setText(result);
            }
        }
    }
}
