/*
 * Shows the user's order list. When the fragment is created, and again whenever it is shown after
 * being hidden, it posts the stored credentials to the order endpoint. The reply is parsed with
 * Gson into MyOrderBean, and a new MyOrderAdapter is set on the list. A broadcast with ACTION_NAME
 * schedules a reload three seconds later. Tapping a row opens the order detail screen with that
 * row's danhao.
 */
package com.belberio;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.activity.Activity_order_info;
import com.belberio.adapter.MyOrderAdapter;
import com.belberio.bean.MyOrderBean;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MainTab02 extends Fragment {

    /**
     * The same value as MainTab01.ACTION_NAME, so a single broadcast refreshes both tabs.
     */
    public static final String ACTION_NAME = "发送广播";
    private ListView mLvOrder;
    private MyOrderAdapter myOrderAdapter;
    private String admin_user;
    private String psd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.main_tab_02, container, false);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("我的订单");
        initView(view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * Each call sends a new request; the response replaces the list's adapter instead of adding to
     * it.
     */
    private void initData() {
        admin_user = PreferenceUtil.getString(getActivity(), "admin_user", "");
        psd = PreferenceUtil.getString(getActivity(), "psd", "");
        Map<String, String> params = new HashMap<>();
        params.put("UserP", "A");
        params.put("admin_user", admin_user);
        params.put("admin_pass", psd);
        params.put("controller", "register");
        params.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");
        OkHttpUtils
                .post()
                .params(params)
                .url("https://www.service.example/json/13_02_tb_yundan_return.php")
                .build()
                .execute(new MyStringCallback());
    }

    private void initView(LinearLayout view) {
        // Registered on the host activity; onDestroy unregisters it.
        registerBoradcastReceiver();
        mLvOrder = (ListView) view.findViewById(R.id.lv_order);
        mLvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's position indexes the adapter set by the last successful response.
                MyOrderBean.Data item = (MyOrderBean.Data) myOrderAdapter.getItem(i);
                String danhao = item.danhao;
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_order_info.class);
                intent.putExtra("danhao", danhao);
                startActivity(intent);
            }
        });
    }

    /**
     * 注册广播
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 广播接受者
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction().toString();
            if (action.equals(ACTION_NAME)) {
                // Waits three seconds before reloading, using what 0, the only value mHandler acts
                // on.
                mHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                initData();
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called when the fragment is shown or hidden; reloading only on show keeps the list
        // current each time the tab returns.
        if (hidden == false) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    public class MyStringCallback extends StringCallback {
        /**
         * A network failure leaves the current list as it is.
         */
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(String response, int id) {
            Gson gson = new Gson();
            try {
                // Malformed JSON throws here; in that case the toast is shown and the previous
                // adapter stays in place.
                MyOrderBean json = gson.fromJson(response, MyOrderBean.class);
                List<MyOrderBean.Data> objects = json.data;
                myOrderAdapter = new MyOrderAdapter(getActivity(), objects);
                mLvOrder.setAdapter(myOrderAdapter);
            } catch (Exception e) {
                ToastUtil.showToast("暂无订单");
            }
        }
    }
}
