/*
 * Shows device status. Once the activity is created, it posts the stored credentials with fixed
 * paging values to the device endpoint. The response fills the list through DeviceAdapter and sets
 * three counter labels for total, offline and online devices. Tapping a row opens the detail
 * screen with that device's number, the same screen the alarm ticker in MainTab01 opens.
 */
package com.belberio;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.activity.Activity_info_detail;
import com.belberio.adapter.DeviceAdapter;
import com.belberio.bean.DeviceBean;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MainTab03 extends Fragment {

    private LinearLayout my_devices;
    private ListView mLvDevice;
    private TextView mTvDeviceNum;
    private TextView mTvDeviceOnline;
    private TextView mTvDeviceOffline;
    private DeviceAdapter deviceAdapter;
    private String admin_user;
    private String psd;

    /**
     * Sent as StartNo; nothing shown changes it, so requests always begin at 0.
     */
    private int mStartNo = 0;
    /**
     * Kept as a String because the request parameters map takes strings.
     */
    private  final String mLength = "1000";
    private int mPageNo = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is stored first because initView looks up its views through
        // my_devices.
        my_devices = (LinearLayout) inflater.inflate(R.layout.main_tab_03, container, false);
        initView();
        return my_devices;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * Credentials default to empty strings; "hour" is always sent as "1".
     */
    private void initData() {
        admin_user = PreferenceUtil.getString(getActivity(), "admin_user", "");
        psd = PreferenceUtil.getString(getActivity(), "psd", "");
        Map<String, String> params = new HashMap<>();
        params.put("UserP", "A");
        params.put("admin_user", admin_user);
        params.put("admin_pass", psd);
        params.put("StartNo", String.valueOf(mStartNo));
        params.put("Length", mLength);
        params.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");
        params.put("hour", "1");
        OkHttpUtils
                .post()
                .params(params)
                .url("https://www.service.example/json/00_01_tb_shebeidongtai.php")
                .build()
                .execute(new MyStringCallback());
    }

    private void initView() {
        // Runs from onCreateView, before initData, so every view the callback uses is bound in
        // time.
        TextView tv_title = (TextView) my_devices.findViewById(R.id.tv_title);
        tv_title.setText("设备信息");
        mTvDeviceNum = (TextView) my_devices.findViewById(R.id.tv_device_num);
        mTvDeviceOnline = (TextView) my_devices.findViewById(R.id.tv_device_online);
        mTvDeviceOffline = (TextView) my_devices.findViewById(R.id.tv_device_offline);
        mLvDevice = (ListView) my_devices.findViewById(R.id.lv_device);
        mLvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's position indexes the adapter set by the last successful response.
                DeviceBean.ResultCode deviceBean = (DeviceBean.ResultCode) deviceAdapter.getItem(i);
                Intent intent = new Intent();
                intent.putExtra("device_num", deviceBean.shebeibianhao);
                intent.setClass(getActivity(), Activity_info_detail.class);
                startActivity(intent);
            }
        });
    }

    public class MyStringCallback extends StringCallback {
        private DeviceBean json;

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showToast("请检查网络");
        }

        @Override
        public void onResponse(String response, int id) {
            Gson gson = new Gson();
            try {
                // Malformed JSON throws here. Otherwise the list and all three counters are
                // replaced from the same response, so they stay consistent.
                json = gson.fromJson(response, DeviceBean.class);
                List<DeviceBean.ResultCode> resultCode = json.resultCode;
                deviceAdapter = new DeviceAdapter(getActivity(), resultCode);
                mLvDevice.setAdapter(deviceAdapter);
                mTvDeviceNum.setText("设备总数："+String.valueOf(json.zongshu)+"台");
                mTvDeviceOffline.setText("离线设备："+String.valueOf(json.offline)+"台");
                mTvDeviceOnline.setText("在线设备："+String.valueOf(json.online)+"台");
            } catch (Exception e) {
                // Any parse failure shows this toast and leaves the previous list and counters
                // unchanged.
                ToastUtil.showToast("没有更多设备了");
            }
        }
    }
}
