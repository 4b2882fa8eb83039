/*
 * Shows and edits one device's parameters. initView reads the device number from the fragment
 * arguments and wires the views. initData posts the stored login and that number to the parameter
 * endpoint, and MyStringCallback caches the parsed resultCode and fills the form through
 * processData. Every click waits for resultCode to be non-null: Save checks the readonly
 * preference and the required fields before updateParameters posts the whole form, Abandon refills
 * the form from the cached record, and the unbind link posts an unbind request. The flight mode
 * start time is picked in DatePickActivity and comes back through onActivityResult under request
 * code 3.
 */
package com.belberio.infodetail_fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.activity.DatePickActivity;
import com.belberio.bean.MyDevice;
import com.belberio.bean.UnBindBean;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class Parameters_dataFragment extends BaseFragment implements View.OnClickListener {
    private String mdevice_num;
    private TextView mTvAdminUser;
    private TextView mTvDeviceNum;
    private EditText mEtDevice;
    private EditText mEtPrint;
    private EditText mEtAcquisitionTime;
    private EditText mEtSendTime;
    private EditText mEtUpperTemperature;
    private CheckBox mCbUpperTem;
    private EditText mEtLowerTemperature;
    private CheckBox mCbLowerTem;
    private EditText mEtStUpperTemperature;
    private EditText mEtStLowerTemperature;
    private EditText mEtElectricity;
    private CheckBox mCbElectricity;
    private EditText mEtSmsPush;
    private CheckBox mCbSmsPpush;
    private EditText mEtFlightMode;
    private EditText mEtFlightModeWakeup;
    private Button mBtSave;
    private Button mBtAbandon;
    private View view;
    private CheckBox mCbGps;
    private TextView mTvDateDue;
    private TextView mTvUnbind;
    /**
     * Last loaded parameter record, null until a response parses. Every click is refused while it
     * is null, Abandon restores the form from it, and the save and unbind requests take the device
     * number from it rather than from mdevice_num.
     */
    private MyDevice.ResultCode resultCode;
    private String admin_user;
    private String psd;
    /**
     * Read in initData. Saving is allowed only when it is exactly "0", so the empty default blocks
     * saving.
     */
    private String readonly;
    /**
     * The fields from device through smsPush are filled by checkInfoEmpty and read by
     * updateParameters, so checkInfoEmpty must run first.
     */
    private String device;
    private String print;
    private String acquisitionTime;
    private String sendTime;
    private String flightMode;
    private String flightModeWakeup;
    private String upperTemperature;
    private String lowerTemperature;
    private String stUpperTemperature;
    private String stLowerTemperature;
    private String electricity;
    private String smsPush;
    private Intent intent;
    private CheckBox mCbPrintHum;

    /**
     * Android re-creates fragments through this empty constructor and restores the arguments set
     * by the other one.
     */
    public Parameters_dataFragment() {
    }

    /**
     * The number goes into the arguments Bundle rather than a field so it survives re-creation;
     * initView reads it back.
     */
    public Parameters_dataFragment(String mdevice_num) {
        Bundle args = new Bundle();
        args.putString("device_num", mdevice_num);
        setArguments(args);
    }

    @Override
    protected View initView() {
        // Requires arguments. A fragment built with the empty constructor and no arguments gets
        // null from getArguments here.
        mdevice_num = getArguments().getString("device_num");
        view = View.inflate(mContext, R.layout.parameters_data, null);
        mTvAdminUser = (TextView) view.findViewById(R.id.tv_admin_user);
        mTvDeviceNum = (TextView) view.findViewById(R.id.tv_device_num);
        mEtDevice = (EditText) view.findViewById(R.id.et_device);
        mEtPrint = (EditText) view.findViewById(R.id.et_print);
        mEtAcquisitionTime = (EditText) view.findViewById(R.id.et_acquisition_time);
        mEtSendTime = (EditText) view.findViewById(R.id.et_send_time);
        mEtUpperTemperature = (EditText) view.findViewById(R.id.et_upper_temperature);
        mCbUpperTem = (CheckBox) view.findViewById(R.id.cb_upper_tem);
        mEtLowerTemperature = (EditText) view.findViewById(R.id.et_lower_temperature);
        mCbLowerTem = (CheckBox) view.findViewById(R.id.cb_lower_tem);
        mEtStUpperTemperature = (EditText) view.findViewById(R.id.et_st_upper_temperature);
        mEtStLowerTemperature = (EditText) view.findViewById(R.id.et_st_lower_temperature);
        mEtElectricity = (EditText) view.findViewById(R.id.et_electricity);
        mCbElectricity = (CheckBox) view.findViewById(R.id.cb_electricity);
        mEtSmsPush = (EditText) view.findViewById(R.id.et_sms_push);
        mCbSmsPpush = (CheckBox) view.findViewById(R.id.cb_sms_push);
        mEtFlightMode = (EditText) view.findViewById(R.id.et_flight_mode);
        mEtFlightModeWakeup = (EditText) view.findViewById(R.id.et_flight_mode_wakeup);
        mBtSave = (Button) view.findViewById(R.id.bt_save);
        mBtAbandon = (Button) view.findViewById(R.id.bt_abandon);
        mCbGps = (CheckBox) view.findViewById(R.id.cb_gps);
        mTvDateDue = (TextView) view.findViewById(R.id.tv_date_due);
        mCbPrintHum = (CheckBox) view.findViewById(R.id.cb_print_hum);
        mTvUnbind = (TextView) view.findViewById(R.id.tv_unbind);

        // Only the flight mode start field opens a picker; the wakeup time is typed by hand.
        mEtFlightMode.setOnClickListener(this);
        mBtSave.setOnClickListener(this);
        mBtAbandon.setOnClickListener(this);
        mTvUnbind.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        // Credentials and the readonly flag are kept in fields because unBind and updateParameters
        // send them again.
        admin_user = PreferenceUtil.getString(mContext, "admin_user", "");
        readonly = PreferenceUtil.getString(mContext, "readonly", "");
        psd = PreferenceUtil.getString(mContext, "psd", "");
        Map<String, String> map = new HashMap<>();
        map.put("UserP", "A");
        map.put("admin_user", admin_user);
        map.put("admin_pass", psd);
        map.put("shebeibianhao", mdevice_num);
        map.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");

        OkHttpUtils
                .post()
                .params(map)
                .url("https://www.belberio.example/json/06_00_tb_device_chanshu.php")
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Handles the parameter load. A failed request only shows a toast and leaves resultCode as it
     * was.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showToast("请检查网络");
        }

        @Override
        public void onResponse(String s, int id) {
            //解析数据
            Gson gson = new Gson();
            // Parse errors and exceptions thrown while filling the form are caught and shown as a
            // toast. resultCode is assigned before processData, so if filling fails part way the
            // record is still kept and clicks are accepted.
            try {
                MyDevice myDevice = gson.fromJson(s, MyDevice.class);
                resultCode = myDevice.resultCode;
                processData();
            } catch (Exception e) {
                ToastUtil.showToast("无数据");
            }
        }
    }

    /**
     * Copies the cached record into the form and overwrites any edits. It is used both after
     * loading and by Abandon.
     */
    private void processData() {
        mTvAdminUser.setText("当前登录用户名称 :" + admin_user);
        mEtDevice.setText(resultCode.device_name);
        mTvDeviceNum.setText(resultCode.shebeibianhao);
        mEtPrint.setText(resultCode.device_printhead);
        mEtAcquisitionTime.setText(resultCode.caiji_jiange_minute);
        mEtSendTime.setText(resultCode.fasong_jiange_minute);
        mEtUpperTemperature.setText(resultCode.baojingwendu_shangxian);
        mEtLowerTemperature.setText(resultCode.baojingwendu_xiaxian);
        mEtStUpperTemperature.setText(resultCode.hegewendu_shangxian);
        mEtStLowerTemperature.setText(resultCode.hegewendu_xiaxian);
        mEtElectricity.setText(resultCode.dianliang_xiaxian);
        mEtSmsPush.setText(resultCode.duanxingtuisong);
        mEtFlightMode.setText(resultCode.feixingmoshi_kaiqishijian);
        mEtFlightModeWakeup.setText(resultCode.feixingmoshi_huanxingshijian);
        mTvDateDue.setText(resultCode.daoqishijian);

        // Each alarm flag maps "1" to checked and any other value to unchecked. Because equals is
        // called on the field, a null flag throws here, and the load callback catches that.
        if (resultCode.baojingwendu_shangxian_baojing.equals("1")) {
            mCbUpperTem.setChecked(true);
        } else {
            mCbUpperTem.setChecked(false);
        }
        if (resultCode.baojingwendu_xiaxian_baojing.equals("1")) {
            mCbLowerTem.setChecked(true);
        } else {
            mCbLowerTem.setChecked(false);
        }
        if (resultCode.dianliang_xiaxian_baojing.equals("1")) {
            mCbElectricity.setChecked(true);
        } else {
            mCbElectricity.setChecked(false);
        }
        if (resultCode.duanxingtuisong_baojing.equals("1")) {
            mCbSmsPpush.setChecked(true);
        } else {
            mCbSmsPpush.setChecked(false);
        }
        if (resultCode.GPS_Start.equals("1")) {
            mCbGps.setChecked(true);
        } else {
            mCbGps.setChecked(false);
        }
        // printshidu is the reverse of the other flags: "0" checks the box and "1" clears it.
        // updateParameters writes the same inverted mapping back.
        if (resultCode.printshidu.equals("0")) {
            mCbPrintHum.setChecked(true);
        } else {
            mCbPrintHum.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Until the first load succeeds, every click, including the date field, only shows a
        // toast.
        if (resultCode == null) {
            ToastUtil.showToast("无数据");
            return;
        }
        switch (v.getId()) {
            case R.id.et_flight_mode:
                intent = new Intent(mContext, DatePickActivity.class);
                intent.putExtra("date", mEtFlightMode.getText().toString());
                // Request code 3 is the one onActivityResult checks for.
                startActivityForResult(intent, 3);
                break;
            case R.id.bt_save:
                // Any value other than "0", including the empty default and null, blocks saving,
                // because the literal is on the left of equals.
                if (!("0").equals( readonly)) {
                    ToastUtil.showToast("浏览用户无法修改");
                } else {
                    checkInfoEmpty();
                    }
                break;
            case R.id.bt_abandon:
                // Moves focus onto the user label so that it leaves the edit field before the form
                // is refilled from the cached record.
                mTvAdminUser.setFocusableInTouchMode(true);
                mTvAdminUser.setFocusable(true);
                mTvAdminUser.requestFocus();
                processData();

                break;
            case R.id.tv_unbind:
                unBind();
                break;
        }
    }

    /**
     * Sends the number from the loaded record together with the cached credentials and the
     * readonly flag. The form and resultCode are not changed afterwards.
     */
    private void unBind() {
        Map<String, String> map = new HashMap<>();
        map.put("UserP", "A");
        map.put("admin_user", admin_user);
        map.put("admin_pass", psd);
        map.put("shebeibianhao", resultCode.shebeibianhao);
        map.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");
        map.put("readonly", readonly);

        OkHttpUtils
                .post()
                .params(map)
                .url("https://www.belberio.example/json/08_00_tb_device_jiechubangding.php")
                .build()
                .execute(new MyStringCallback1());
    }

    /**
     * Reports the unbind result. Only a message of exactly "success" counts, and a null message
     * reports failure because the literal is on the left.
     */
    public class MyStringCallback1 extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(String s, int id) {
            Gson gson = new Gson();
            UnBindBean unBindBean = gson.fromJson(s, UnBindBean.class);
            if ("success".equals(unBindBean.message)) {

                ToastUtil.showToast("解绑成功");
            } else {
                ToastUtil.showToast("解绑失败");
            }
        }
    }

    /**
     * Trims every field into the shared String fields, then posts only if the ten required ones
     * are non-empty. print and smsPush are not checked and may be sent empty.
     */
    private void checkInfoEmpty() {
        device = mEtDevice.getText().toString().trim();
        print = mEtPrint.getText().toString().trim();
        acquisitionTime = mEtAcquisitionTime.getText().toString().trim();
        sendTime = mEtSendTime.getText().toString().trim();
        flightMode = mEtFlightMode.getText().toString().trim();
        flightModeWakeup = mEtFlightModeWakeup.getText().toString().trim();
        upperTemperature = mEtUpperTemperature.getText().toString().trim();
        lowerTemperature = mEtLowerTemperature.getText().toString().trim();
        stUpperTemperature = mEtStUpperTemperature.getText().toString().trim();
        stLowerTemperature = mEtStLowerTemperature.getText().toString().trim();
        electricity = mEtElectricity.getText().toString().trim();
        smsPush = mEtSmsPush.getText().toString().trim();

        if (TextUtils.isEmpty(device) || TextUtils.isEmpty(acquisitionTime)
                || TextUtils.isEmpty(sendTime) || TextUtils.isEmpty(flightMode)
                || TextUtils.isEmpty(flightModeWakeup) || TextUtils.isEmpty(upperTemperature)
                || TextUtils.isEmpty(lowerTemperature) || TextUtils.isEmpty(stUpperTemperature)
                || TextUtils.isEmpty(stLowerTemperature) || TextUtils.isEmpty(electricity)) {
            ToastUtil.showToast("以上信息不能为空");
        } else {
            updateParameters();

        }
    }

    /**
     * Posts the full form as an update. Each checkbox becomes "1" when checked and "0" otherwise,
     * except printshidu. The text values come from the fields that checkInfoEmpty filled.
     */
    private void updateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("UserP", "A");
        map.put("controller", "update");
        map.put("flag", "1");
        map.put("admin_user", admin_user);
        map.put("admin_pass", psd);
        map.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");
        map.put("shebeibianhao", resultCode.shebeibianhao);
        map.put("device_name", device);
        map.put("device_printhead", print);
        map.put("feixingmoshi_kaiqishijian", flightMode);
        map.put("feixingmoshi_huanxingshijian", flightModeWakeup);
        map.put("baojingwendu_shangxian", upperTemperature);
        map.put("baojingwendu_xiaxian", lowerTemperature);
        map.put("hegewendu_shangxian", stUpperTemperature);
        map.put("hegewendu_xiaxian", stLowerTemperature);
        map.put("caiji_jiange_minute", acquisitionTime);
        map.put("fasong_jiange_minute", sendTime);
        map.put("dianliang_xiaxian", electricity);
        map.put("duanxingtuisong", smsPush);
        map.put("baojingwendu_shangxian_baojing", mCbUpperTem.isChecked() ? "1" : "0");
        map.put("baojingwendu_xiaxian_baojing", mCbLowerTem.isChecked() ? "1" : "0");
        map.put("dianliang_xiaxian_baojing", mCbElectricity.isChecked() ? "1" : "0");
        map.put("duanxingtuisong_baojing", mCbSmsPpush.isChecked() ? "1" : "0");
        map.put("GPS_Start", mCbGps.isChecked() ? "1" : "0");
        // Inverted to match processData: a checked box sends "0", an unchecked one sends "1".
        map.put("printshidu", mCbPrintHum.isChecked() ? "0" : "1");
        map.put("readonly", readonly);

        OkHttpUtils
                .post()
                .params(map)
                .url("https://www.belberio.example/json/05_00_tb_device.php")
                .build()
                .execute(new MyStringCallback2());
    }

    /**
     * 根据结果码，每次回调一次
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies only the date picker result, that is request code 3 with RESULT_OK. A cancelled
        // pick leaves the field as it was.
        if (resultCode == getActivity().RESULT_OK && requestCode == 3) {
            String date = data.getStringExtra("date");
            // The field is rewritten only when the date changed. Picking the same date only prints
            // a line.
            if (!mEtFlightMode.getText().toString().equals(date)) {
                mEtFlightMode.setText(data.getStringExtra("date"));
            } else {
                System.out.println("选择未变");
            }
        }
    }

    /**
     * Uses the same success rule as MyStringCallback1. The form keeps the user's values either way
     * and is not reloaded.
     */
    public class MyStringCallback2 extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(String s, int id) {
            Gson gson = new Gson();
            UnBindBean unBindBean = gson.fromJson(s, UnBindBean.class);
            if ("success".equals(unBindBean.message)) {
                ToastUtil.showToast("修改成功");
            } else {
                ToastUtil.showToast("修改失败");
            }
        }
    }
}
