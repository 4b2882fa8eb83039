/*
 * Shows a device's number and due date, and opens one of four editor screens for its parameters.
 * initData posts the stored credentials and the device number from the arguments to the parameter
 * endpoint. MyStringCallback caches the parsed resultCode, and processData shows two of its
 * values. Each row click copies one group of resultCode values into Intent extras for its
 * activity. Because onResume calls initData, the record is fetched again each time the fragment
 * resumes, for example on return from an editor.
 */
package com.belberio.infodetail_fragment;

import android.content.Intent;
import android.util.Log;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.activity.AlarmParamActivity;
import com.belberio.activity.PrintParamActivity;
import com.belberio.activity.SystemParamActivity;
import com.belberio.activity.WorkParamActivity;
import com.belberio.bean.MyDevice;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class Parameters_m_dataFragment extends BaseFragment implements View.OnClickListener {
    private String mdevice_num;
    private TextView mTvDeviceNum;
    private TextView mTvDateDue;
    private LinearLayout mLlWorkParam;
    private LinearLayout mLlPrintParam;
    private LinearLayout mLlAlarmParam;
    private LinearLayout mLlSystemParam;
    private View view;
    private Intent intent;
    private String admin_user;
    private String psd;
    /**
     * Null until a response parses. Row clicks are refused until then.
     */
    private MyDevice.ResultCode resultCode;

    public Parameters_m_dataFragment() {
    }

    /**
     * The number goes into the arguments Bundle so it survives fragment re-creation; initView
     * reads it back.
     */
    public Parameters_m_dataFragment(String mdevice_num) {
        Bundle args = new Bundle();
        args.putString("device_num", mdevice_num);
        setArguments(args);
    }

    @Override
    protected View initView() {
        // Requires arguments. Without them, getArguments returns null here.
        mdevice_num = getArguments().getString("device_num");
        view = View.inflate(mContext, R.layout.parameters_data_m, null);
        mTvDeviceNum = (TextView) view.findViewById(R.id.tv_device_num);
        mTvDateDue = (TextView) view.findViewById(R.id.tv_date_due);
        mLlWorkParam = (LinearLayout) view.findViewById(R.id.ll_work_param);
        mLlPrintParam = (LinearLayout) view.findViewById(R.id.ll_print_param);
        mLlAlarmParam = (LinearLayout) view.findViewById(R.id.ll_alarm_param);
        mLlSystemParam = (LinearLayout) view.findViewById(R.id.ll_system_param);

        mLlWorkParam.setOnClickListener(this);
        mLlPrintParam.setOnClickListener(this);
        mLlAlarmParam.setOnClickListener(this);
        mLlSystemParam.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        admin_user = PreferenceUtil.getString(mContext, "admin_user", "");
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
     * A failed request keeps the previous resultCode, so the rows still open with the last loaded
     * values.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showToast("请检查网络");
        }

        @Override
        public void onResponse(String s, int id) {
            Log.i("zh", "param====" + s);
            //解析数据
            Gson gson = new Gson();
            // Parse errors and exceptions from processData are caught and shown as a toast.
            // resultCode is already assigned by the time processData runs.
            try {
                MyDevice myDevice = gson.fromJson(s, MyDevice.class);
                resultCode = myDevice.resultCode;
                processData();
            } catch (Exception e) {
                ToastUtil.showToast("无数据");
            }
        }
    }

    private void processData() {
        mTvDeviceNum.setText(resultCode.shebeibianhao);
        mTvDateDue.setText(resultCode.daoqishijian);
    }

    @Override
    public void onClick(View v) {
        // Until the first load succeeds, every row click only shows a toast.
        if (resultCode == null) {
            ToastUtil.showToast("无数据");
            return;
        }
        switch (v.getId()) {
            case R.id.ll_work_param:
                intent = new Intent(mContext, WorkParamActivity.class);
                intent.putExtra("device", resultCode.shebeibianhao);
                intent.putExtra("caiji", resultCode.caiji_jiange_minute);
                intent.putExtra("shangchuan", resultCode.fasong_jiange_minute);
                // The flightmode extra carries feixingmoshikaiqi, a different field from the
                // feixingmoshi_kaiqishijian passed to the print screen.
                intent.putExtra("flightmode", resultCode.feixingmoshikaiqi);
                startActivity(intent);
                break;
            case R.id.ll_print_param:
                intent = new Intent(mContext, PrintParamActivity.class);
                intent.putExtra("device", resultCode.shebeibianhao);
                intent.putExtra("device_printhead", resultCode.device_printhead);
                // The extra named reverse_order_print carries the GPS_Start value.
                intent.putExtra("reverse_order_print", resultCode.GPS_Start);
                intent.putExtra("printshidu", resultCode.printshidu);
                intent.putExtra("yuanchengjiluopen", resultCode.yuanchengjiluopen);
                intent.putExtra("feixingmoshi_kaiqishijian", resultCode.feixingmoshi_kaiqishijian);
                intent.putExtra("yuanchengjiluclose", resultCode.yuanchengjiluclose);
                intent.putExtra("feixingmoshi_guanbishijian", resultCode.feixingmoshi_guanbishijian);
                startActivity(intent);
                break;
            case R.id.ll_alarm_param:
                intent = new Intent(mContext, AlarmParamActivity.class);
                intent.putExtra("device", resultCode.shebeibianhao);
                intent.putExtra("temup", resultCode.baojingwendu_shangxian);
                intent.putExtra("opentemup", resultCode.baojingwendu_shangxian_baojing);
                intent.putExtra("temlow", resultCode.baojingwendu_xiaxian);
                intent.putExtra("opentemlow", resultCode.baojingwendu_xiaxian_baojing);
                intent.putExtra("electricity", resultCode.dianliang_xiaxian);
                intent.putExtra("openelectricity", resultCode.dianliang_xiaxian_baojing);
                startActivity(intent);
                break;
            case R.id.ll_system_param:
                intent = new Intent(mContext, SystemParamActivity.class);
                intent.putExtra("device", resultCode.shebeibianhao);
                intent.putExtra("sttemup", resultCode.hegewendu_shangxian);
                intent.putExtra("sttemlow", resultCode.hegewendu_xiaxian);
                intent.putExtra("smspush", resultCode.duanxingtuisong);
                intent.putExtra("opensmspush", resultCode.duanxingtuisong_baojing);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means values saved in an editor screen appear on return, since this
        // fragment does not wait for those screens' results.
        initData();
    }
}
