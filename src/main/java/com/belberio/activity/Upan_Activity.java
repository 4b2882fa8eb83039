/*
 * Lists U-disk records for the stored account, ten at a time, with pull-down reload and pull-up
 * paging, and opens a detail screen for a tapped row. initData posts the credentials, StartNo and
 * Length. MyStringCallback adds the results to uDiskDataList, clearing the list first when
 * mStartNo is 0, and creates the adapter on the first reply. mStartNo and mPageNo are shared
 * between the refresh listener and the callback, so the callback sees the offset set by the latest
 * pull.
 */
package com.belberio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ccsc.belberio.R;
import com.belberio.adapter.UpanAdapter;
import com.belberio.bean.UdiskBean;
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

public class Upan_Activity extends BaseActivity{
    private Context mContext = this;
    private ArrayList<UdiskBean.ResultCode> uDiskDataList;
    private String admin_user;
    private String psd;
    /**
     * mStartNo is the offset sent to the server; mPageNo counts pages requested past the first.
     */
    private int mStartNo = 0;
    private int mPageNo = 0;
    /**
     * This is sent as the page size, and pull-up multiplies the page number by a literal 10, so
     * the two must stay equal.
     */
    private final String mLength = "10";
    private PullToRefreshListView lvUpan;
    private UpanAdapter upanAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upan);
        initView();
        initData();
        lvUpan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions from the refreshable list are one higher than adapter indexes, so
                // position 1 maps to item 0.
                UdiskBean.ResultCode resultCode = (UdiskBean.ResultCode) upanAdapter.getItem(position-1);
                Intent intent = new Intent();
                intent.setClass(Upan_Activity.this,Upan_detail_Activity.class);
                Bundle bundle = new Bundle();
                // The device number and the start and stop times are what the detail screen needs
                // to build its tabs and its export request.
                bundle.putString("device_num",resultCode.shebeibianhao);
                bundle.putString("start_time",resultCode.qidongshijian);
                bundle.putString("end_time",resultCode.tingzhishijian);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Credentials are re-read on each call, and the request uses whatever mStartNo currently
     * holds.
     */
    private void initData() {
        admin_user = PreferenceUtil.getString(this, "admin_user","");
        psd = PreferenceUtil.getString(this,"psd","");
        Map<String,String> params = new HashMap<>();
                params.put("UserP", "A");
                params.put("admin_user", admin_user);
                params.put("admin_pass", psd);
                params.put("StartNo",String.valueOf(mStartNo));
                params.put("Length", mLength);
                params.put("admin_permit", "YOUR_ADMIN_PERMIT");
                OkHttpUtils.post()
                        .params(params)
                        .url("https://www.vendor.example/json/15_00_tb_U_list.php")
                        .build()
                        .execute(new Upan_Activity.MyStringCallback());
    }

    private void initView() {
        setTitle("U盘设备");
        uDiskDataList = new ArrayList<>();
        lvUpan = (PullToRefreshListView) findViewById(R.id.lv_Udisk);
        // BOTH enables pull-down reload and pull-up paging on the same list.
        lvUpan.setMode(PullToRefreshBase.Mode.BOTH);
        listPull();
    }

    /**
     * 下拉，上拉刷新
     */
    private void listPull() {
        lvUpan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the offset to 0 makes the callback clear the list before adding rows,
                // so the reload replaces the rows instead of appending to them.
                mStartNo = 0;
                mPageNo = 0;
                initData();
                // The spinner is hidden after a fixed 500 ms whether or not the reply has arrived
                // yet.
                lvUpan.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lvUpan.onRefreshComplete();
                        if (upanAdapter != null) {
                            upanAdapter.notifyDataSetChanged();
                        }
                    }
                },500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment: the first pull-up moves mPageNo from 0 to 1 and asks for offset
                // 10, the second asks for 20. The page counter advances even when the server
                // answers that there are no more rows.
                mStartNo = ++mPageNo * 10;
                initData();
                lvUpan.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lvUpan.onRefreshComplete();
                        if (upanAdapter != null) {
                            upanAdapter.notifyDataSetChanged();
                        }
                    }
                },500);
            }
        });

    }

    public class MyStringCallback extends StringCallback{

        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(String response, int id) {
            Log.i("zh",response);
            Gson gson = new Gson();
            try {
                UdiskBean uDiskBean = gson.fromJson(response,UdiskBean.class);
                // Code 30000 means nothing more to show; the list is left unchanged.
                if(uDiskBean.code == 30000){
                    ToastUtil.showToast("没有更多设备了");
                }else {
                    // Offset 0 means a fresh load, which replaces the old rows; any other offset
                    // appends to them.
                    if(mStartNo == 0) {
                        uDiskDataList.clear();
                    }
                    uDiskDataList.addAll(uDiskBean.resultCode);
                    // The adapter is created once and wraps uDiskDataList itself, so later replies
                    // only need a change notification.
                    if(upanAdapter == null){
                        upanAdapter = new UpanAdapter(mContext,uDiskDataList);
                        lvUpan.setAdapter(upanAdapter);
                    }else {
                        upanAdapter.notifyDataSetChanged();
                    }
                }
            } catch (JsonSyntaxException e) {
                // A reply that cannot be parsed shows the same message as an empty result.
                ToastUtil.showToast("没有更多设备了");
            }
        }
    }
}
