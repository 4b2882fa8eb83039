/*
 * Loads a paged list of devices nearing expiry into a pull-to-refresh list and shows their total
 * count. initData posts the stored credentials with StartNo and Length. Pulling down resets to the
 * first page, pulling up advances to the next, and both call initData again. MyStringCallback
 * clears the shared deviceDeadLineList only when mStartNo is 0 and otherwise appends to it; it
 * creates the adapter on the first reply and only notifies it afterwards.
 */
package com.belberio.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.adapter.DeviceDeadLineAdapter;
import com.belberio.bean.DeviceDeandlineBean;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class Activity_device_deadline extends BaseActivity {

    private String admin_user;
    private String psd;
    /**
     * Offset of the first record requested. A value of 0 means the first page, and it also tells
     * the callback to replace the list rather than append.
     */
    private int mStartNo=0;
    /**
     * Index of the last page requested; together with a page size of 10 it gives mStartNo.
     */
    private int mPageNo =0;
    /**
     * Page size sent as Length. The pull-up handler multiplies by the literal 10, which keeps
     * offsets in step with this value.
     */
    private final String mLength ="10";
    private PullToRefreshListView lvDeviceDeadline;
    private DeviceDeandlineBean deviceDeandlineData;
    private DeviceDeadLineAdapter deviceDeadLineAdapter;
    private ArrayList<DeviceDeandlineBean.ResultCodeBean> deviceDeadLineList;
    private TextView mTvDeviceTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_deadline);
        initView();
        initData();
    }

    private void initData() {
        // Credentials are re-read from preferences on every request, with empty strings when they
        // are missing.
        admin_user = PreferenceUtil.getString(this, "admin_user", "");
        psd = PreferenceUtil.getString(this, "psd", "");
        Map<String, String> map = new HashMap<>();
        map.put("UserP","A");
        map.put("admin_user", admin_user);
        map.put("admin_pass", psd);
        map.put("StartNo",String.valueOf(mStartNo));
        map.put("Length",mLength);
        map.put("admin_permit", "YOUR_ADMIN_PERMIT");
        String url = "https://www.service.example/json/00_02_tb_shebeidongtai.php";

        OkHttpUtils.post().params(map).url(url).build()
                .execute(new MyStringCallback());
    }

    private void initView() {
        setTitle("到期提醒");
        mTvDeviceTotal = (TextView) findViewById(R.id.tv_device_total);
        deviceDeadLineList = new ArrayList<>();
        lvDeviceDeadline = (PullToRefreshListView) findViewById(R.id.lv_device_deadline);
        // BOTH turns on both gestures: pull down to reload and pull up to fetch the next page.
        lvDeviceDeadline.setMode(PullToRefreshBase.Mode.BOTH);

        listPull();
    }

    private void listPull() {
        lvDeviceDeadline.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mStartNo = 0;
                mPageNo = 0;
                initData();
                // The spinner stops after a fixed 500 ms, regardless of when the reply arrives;
                // the callback refreshes the adapter again when the data lands.
                lvDeviceDeadline.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lvDeviceDeadline.onRefreshComplete();
                        if (deviceDeadLineAdapter != null) {
                            deviceDeadLineAdapter.notifyDataSetChanged();
                        }

                    }
                },500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, after two pull-ups mPageNo is 2 and mStartNo is 20, so the request
                // asks for 10 records starting at record 20.
                mPageNo = (mPageNo + 1) ;
                mStartNo = mPageNo * 10;
                initData();
                lvDeviceDeadline.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lvDeviceDeadline.onRefreshComplete();
                        if (deviceDeadLineAdapter != null) {
                            deviceDeadLineAdapter.notifyDataSetChanged();
                        }
                    }
                },500);
            }
        });
    }

    public class MyStringCallback extends StringCallback{

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showToast("请检查网络");
        }

        @Override
        public void onResponse(String response, int id) {
            Gson gson = new Gson();
            try {
                deviceDeandlineData = gson.fromJson(response, DeviceDeandlineBean.class);
                mTvDeviceTotal.setText("即将到期设备："+deviceDeandlineData.daoqizongshu+"台");
                // mStartNo is read when the reply arrives, so it reflects the most recent pull
                // rather than the one that sent this request.
                if(mStartNo==0) {
                    deviceDeadLineList.clear();
                }
                deviceDeadLineList.addAll(deviceDeandlineData.resultCode);
                // The first successful reply creates and attaches the adapter over
                // deviceDeadLineList; later replies change the same list and only notify.
                if(deviceDeadLineAdapter==null){
                    deviceDeadLineAdapter = new DeviceDeadLineAdapter(Activity_device_deadline.this,deviceDeadLineList);
                    lvDeviceDeadline.setAdapter(deviceDeadLineAdapter);
                }else {
                    deviceDeadLineAdapter.notifyDataSetChanged();
                }
            }catch (JsonSyntaxException | NullPointerException e) {
                ToastUtil.showToast("无到期设备提示");
            }

        }
    }
}
