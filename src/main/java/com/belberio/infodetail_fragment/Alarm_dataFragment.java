/*
 * Shows a device's alarm records in a pull-to-refresh list, loading them ten at a time from a
 * remote endpoint. The device number comes in through the fragment arguments. initView reads it
 * and installs the pull listeners, and BaseFragment calls initData once the activity exists to
 * fetch the first page. Each pull changes the shared mStartNo and mPageNo counters and then calls
 * initData again. MyStringCallback reads mStartNo when the reply arrives to decide whether to
 * replace or extend alarmList, which the adapter keeps using.
 */
package com.belberio.infodetail_fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ccsc.belberio.R;
import com.belberio.adapter.AlarmAdapter;
import com.belberio.bean.AlarmData;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class Alarm_dataFragment extends BaseFragment{
    private String mdevice_num;
    /**
     * Record offset sent as StartNo: 0 for the first page, otherwise mPageNo times ten as set by a
     * pull up.
     */
    private int mStartNo = 0;
    private int mPageNo = 0;
    /**
     * Page size sent as Length; onPullUpToRefresh multiplies by the same 10 when it computes the
     * offset.
     */
    private final String mLength = "10";
    private PullToRefreshListView mLvAlarmData;
    private AlarmAdapter alarmAdapter;
    /**
     * Backing list shared with alarmAdapter; it is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing it.
     */
    private List<AlarmData.ResultCode> alarmList;
    private LinearLayout view;

    /**
     * Used when the framework re-creates the fragment; the arguments Bundle set earlier is
     * restored with it.
     */
    public Alarm_dataFragment(){}

    public Alarm_dataFragment(String dNum) {
        Bundle args = new Bundle();
        args.putString("device_num", dNum);
        setArguments(args);
    }

    @Override
    protected View initView() {
        // Requires the arguments set by the one-argument constructor; mContext is already set by
        // BaseFragment.onCreateView.
        mdevice_num = getArguments().getString("device_num");
        view = (LinearLayout) View.inflate(mContext, R.layout.alarm_data, null);
        mLvAlarmData = (PullToRefreshListView) view.findViewById(R.id.lv_alarm_data);
        setupView();
        return view;
    }

    private void setupView() {
        alarmList = new ArrayList<>();
        mLvAlarmData.setMode(PullToRefreshBase.Mode.BOTH);//同时支持下拉和上拉
        listPull();
    }

    private void listPull() {
        mLvAlarmData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restart from the first page; with mStartNo at 0 the response clears alarmList
                // before adding.
                mStartNo = 0;
                mPageNo = 0;
                initData();
                // The indicator is dismissed after a fixed second, whenever the request finishes;
                // the response callback also refreshes the adapter itself.
                mLvAlarmData.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLvAlarmData.onRefreshComplete();
                        if (alarmAdapter != null) {
                            alarmAdapter.notifyDataSetChanged();
                        }
                    }
                },1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after the first page, one pull up makes mPageNo 1 and mStartNo 10, a
                // second makes them 2 and 20.
                mPageNo ++;
                mStartNo = mPageNo *10;
                initData();
                mLvAlarmData.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLvAlarmData.onRefreshComplete();
                        if (alarmAdapter != null) {
                            alarmAdapter.notifyDataSetChanged();
                        }
                    }
                },1000);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Both values default to an empty string, so a missing stored login still sends the
        // request.
        String accountName = PreferenceUtil.getString(mContext, "admin_user", "");
        String password = PreferenceUtil.getString(mContext, "psd", "");

        Map<String, String> params = new HashMap<>();
        params.put("UserP","A");
        params.put("admin_user",accountName);
        params.put("admin_pass",password);
        params.put("shebeibianhao",mdevice_num);
        params.put("StartNo",String.valueOf(mStartNo));
        params.put("Length",mLength);
        params.put("admin_permit","YOUR_ADMIN_PERMIT");

        // The request is asynchronous; MyStringCallback reads the counters as they stand when the
        // reply comes.
        OkHttpUtils
                .post()
                .params(params)
                .url("https://www.service.example/json/02_00_tb_baojing.php")
                .build()
                .execute(new MyStringCallback());
    }

    public class MyStringCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            if (mPageNo > 0) {
                mPageNo--; // the page did not arrive: the next pull asks for it again
            }
            ToastUtil.showToast("请检查网络");
        }

        @Override
        public void onResponse(String response, int id) {
            // The message field of the parsed AlarmData selects the branches below.
            AlarmData alarmData = new Gson().fromJson(response, AlarmData.class);
            // The empty placeholder replaces the list only when the first page has no data; a
            // nodata reply to a later page leaves the loaded rows visible.
            if ("nodata".equals(alarmData.message) && mStartNo == 0){
                view.findViewById(R.id.iv_nodata).setVisibility(View.VISIBLE);
                mLvAlarmData.setVisibility(View.GONE);
            }else {
                view.findViewById(R.id.iv_nodata).setVisibility(View.GONE);
                mLvAlarmData.setVisibility(View.VISIBLE);
            }
            // Any message other than success leaves alarmList and the adapter untouched.
            if ("success".equals(alarmData.message)){
                if (mStartNo == 0){
                    alarmList.clear();
                }
                alarmList.addAll(alarmData.resultCode);
                // The adapter is built once over alarmList; after that a change notification is
                // enough because the list instance stays the same.
                if (alarmAdapter == null) {
                    alarmAdapter = new AlarmAdapter(mContext, alarmList);
                    mLvAlarmData.setAdapter(alarmAdapter);
                }else {
                    alarmAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}
