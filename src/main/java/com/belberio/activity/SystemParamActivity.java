/*
 * Shows one device's alarm settings, which the launching screen passes in, and posts the edited
 * values back to the server. initView fills the upper and lower temperature fields, the SMS push
 * text and its checkbox from intent extras. Tapping save calls updateParameters, which reads the
 * stored credentials, builds the form and posts it. MyStringCallback then parses the reply and
 * closes the screen only when the returned code is 10000.
 */
package com.belberio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ccsc.belberio.R;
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

/**
 * 系统参数
 */
public class SystemParamActivity extends BaseActivity {

    private EditText metStUpperTem;
    private EditText metStLowerTemp;
    private EditText metSmsPush;
    private CheckBox mcbSmsPush;
    private TextView mtvSave;
    private String admin_user;
    private String psd;
    private String device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_system_parameters);
        initView();
    }

    private void initView(){
        setTitle("系统报警设置");
        device = getIntent().getStringExtra("device");
        String sttemup = getIntent().getStringExtra("sttemup");
        String sttemlow = getIntent().getStringExtra("sttemlow");
        String smspush = getIntent().getStringExtra("smspush");
        String opensmspush = getIntent().getStringExtra("opensmspush");
        metStUpperTem = (EditText) findViewById(R.id.et_st_upper_temperature);
        metStLowerTemp = (EditText) findViewById(R.id.et_st_lower_temperature);
        metSmsPush = (EditText) findViewById(R.id.et_sms_push);
        mcbSmsPush = (CheckBox) findViewById(R.id.cb_sms_push);
        mtvSave = (TextView) findViewById(R.id.tv_save);
        mtvSave.setOnClickListener(this);
        metStUpperTem.setText(sttemup);
        metStLowerTemp.setText(sttemlow);
        metSmsPush.setText(smspush);
        // Only the exact string "1" checks the box; every other value leaves it unchecked.
        if(opensmspush.equals("1")){
            mcbSmsPush.setChecked(true);
        }else {
            mcbSmsPush.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handling runs first, and the save button is checked after it.
        super.onClick(v);
        int id = v.getId();
        if(id == R.id.tv_save){
            updateParameters();
        }
    }

    /**
     * 更新系统参数
     */
    private void updateParameters() {
        // Credentials are read again on every save, so any value stored since the screen opened is
        // used; a missing entry gives an empty string.
        admin_user = PreferenceUtil.getString(this, "admin_user","");
        psd = PreferenceUtil.getString(this,"psd","");
        // The trimmed text is sent as typed, with no numeric check, so an empty field is posted as
        // an empty string.
        String STUper = metStUpperTem.getText().toString().trim();
        String STLow = metStLowerTemp.getText().toString().trim();
        String SmsPush = metSmsPush.getText().toString().trim();
        Map<String,String> params = new HashMap<>();
        params.put("UserP","A");
        params.put("controller","update");
        params.put("flag","1");
        params.put("admin_user",admin_user);
        params.put("admin_pass",psd);
        params.put("admin_permit","YOUR_ADMIN_PERMIT");
        params.put("shebeibianhao",device);
        params.put("hegewendu_shangxian",STUper);
        params.put("hegewendu_xiaxian",STLow);
        params.put("duanxingtuisong",SmsPush);
        // Maps the checkbox back to "1" or "0", the same encoding initView reads from the
        // "opensmspush" extra.
        String smsstate = mcbSmsPush.isChecked() ? "1" : "0";
        params.put("duanxingtuisong_baojing",smsstate);
        // The post is asynchronous, so this method returns at once and the outcome is handled
        // later in MyStringCallback.
        OkHttpUtils.post()
                .params(params)
                .url("https://www.vendor.example/json/05_00_tb_device.php")
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Parses the reply into UnBindBean. Only code 10000 counts as success; any other code leaves
     * the screen open with no message, and malformed JSON is caught and only printed.
     */
    class MyStringCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(String response, int id) {
            Gson gson = new Gson();
            try {
                UnBindBean unBindBean = gson.fromJson(response,UnBindBean.class);
                int code = unBindBean.code;
                if(code == 10000){
                    ToastUtil.showToast("修改成功");
                    // Closing here returns to the previous screen, which is not handed the new
                    // values by this code.
                    finish();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }
}
