/*
 * Lists devices in pages fetched from a server, with pull-down to reload and pull-up to append.
 * Tapping a row, or searching a device number, opens a detail screen. Every fetch goes through
 * initData, which posts the stored credentials plus the paging fields StartNo and Length.
 * MyStringCallback parses the JSON into MainBean and either replaces or extends myDevicesDataList,
 * depending on mStartNo. The adapter is created on the first successful response and only notified
 * after that, and the loading dialog shown in initView is dismissed by the first response or
 * error.
 */
package com.belberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.adapter.MyDevicesAdapter;
import com.belberio.bean.MainBean;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class Activity_thermograph extends BaseActivity {

    private SpotsDialog dialog;
    /**
     * Backing list shared with the adapter; it is mutated in place so the adapter sees every
     * change after notifyDataSetChanged.
     */
    private List<MainBean.ResultCode> myDevicesDataList;
    private PullToRefreshListView mlvRealtimeInfo;
    /**
     * Offset sent as StartNo. Zero means a fresh first page, and the callback clears the list
     * whenever it sees 0.
     */
    private int mStartNo = 0;
    /**
     * Page index used to step mStartNo by 10 on each pull-up.
     */
    private int mPageNo = 0;
    /**
     * Page size sent as Length. The pull-up step of 10 is written separately, so the two must stay
     * equal or pages will overlap or skip rows.
     */
    private final String mLength = "10";
    private MyDevicesAdapter myDevicesAdapter;
    private ImageView mIvSearch;
    private EditText mEtSearchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermograph);
        initView();
        initData();
    }

    private void initData() {
        // Credentials come from stored preferences and default to empty strings when none are
        // saved.
        String admin_user = PreferenceUtil.getString(getBaseContext(), "admin_user", "");
        String admin_pass = PreferenceUtil.getString(getBaseContext(), "psd", "");
        Map<String, String> params = new HashMap<>();
        params.put("UserP", "A");
        params.put("admin_user", admin_user);
        params.put("admin_pass", admin_pass);
        params.put("StartNo", String.valueOf(mStartNo));
        params.put("Length", mLength);
        params.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");

        OkHttpUtils
                .post()
                .params(params)
                .url("https://www.coldchain.example/json/00_00_tb_shebeidongtai.php")
                .build()
                .execute(new MyStringCallback());
    }

    private void initView() {
        setTitle("冷链监控");
        showDel();

        mIvSearch = (ImageView) findViewById(R.id.iv_search);
        mEtSearchText = (EditText) findViewById(R.id.et_search_text);

        myDevicesDataList = new ArrayList<>();

        mlvRealtimeInfo = (PullToRefreshListView) findViewById(R.id.lv_realtime_info);
        // BOTH enables pull-down and pull-up gestures, whose handlers are set in listPull.
        mlvRealtimeInfo.setMode(PullToRefreshBase.Mode.BOTH);
        listPull();
        // The dialog is shown once here and dismissed only by the callback's first response or
        // error.
        showDownloadDialog();
        mlvRealtimeInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // the pull-to-refresh header occupies position 0
                MainBean.ResultCode resultCode = (MainBean.ResultCode) myDevicesAdapter.getItem(position -1);


                Intent intent = new Intent();
                // Passes the row's shebeibianhao as the device_num extra, the same key the search
                // path uses.
                intent.putExtra("device_num", resultCode.shebeibianhao);
                intent.setClass(Activity_thermograph.this, Activity_info_detail.class);
                startActivity(intent);
            }
        });

        mIvSearch.setOnClickListener(this);
        mEtSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false so
                // default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(Activity_thermograph.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    searchDevice();
                    return true;
                }
                return false;
            }
        });

    }

    private void showDownloadDialog() {
        dialog = new SpotsDialog(this);
        dialog.show();
    }

    private void listPull() {


        mlvRealtimeInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets both counters so the next response clears the list and starts again from
                // page 0.
                mStartNo = 0;
                mPageNo = 0;
                initData();
                // The refresh indicator closes after a fixed 500 ms, whether or not the response
                // has arrived; the callback notifies the adapter again when data lands.
                mlvRealtimeInfo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mlvRealtimeInfo.onRefreshComplete();
                        if (myDevicesAdapter != null) {
                            myDevicesAdapter.notifyDataSetChanged();
                        }
                    }
                }, 500);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increments the page number: from page 0 the first pull-up sends StartNo 10,
                // the next one 20.
                mStartNo = ++mPageNo * 10;
                initData();
                mlvRealtimeInfo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mlvRealtimeInfo.onRefreshComplete();
                        if (myDevicesAdapter != null) {
                            myDevicesAdapter.notifyDataSetChanged();
                        }
                    }
                }, 500);

            }
        });

    }


    public class MyStringCallback extends StringCallback {
        private MainBean json;

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            dialog.dismiss();
            ToastUtil.showToast("请检查网络");
        }

        @Override
        public void onResponse(String s, int id) {
            dialog.dismiss();

            Gson gson = new Gson();
            try {
                json = gson.fromJson(s, MainBean.class);


                // StartNo 0 marks a reload, so old rows are dropped before the new ones are added.
                if (mStartNo == 0) {
                    myDevicesDataList.clear();
                }

                // A body that fails to parse, or has no resultCode (addAll throws on null), falls
                // into the catch and shows the no-more-devices toast. This is also how the end of
                // paging shows up.
                myDevicesDataList.addAll(json.resultCode);

                // The adapter is built on the first successful response, since the list view has
                // none before it.
                if (myDevicesAdapter == null) {
                    myDevicesAdapter = new MyDevicesAdapter(Activity_thermograph.this, myDevicesDataList);
                    mlvRealtimeInfo.setAdapter(myDevicesAdapter);
                } else {
                    myDevicesAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                ToastUtil.showToast("没有更多设备了");
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed here by view id: back closes the screen, iv_del opens the bind-device
        // screen, and the search icon runs the same search as the keyboard action.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_del:
                Intent intent = new Intent(Activity_thermograph.this, Activity_binddevice.class);
                startActivity(intent);
                break;
            case R.id.iv_search:
                searchDevice();
                break;
        }
    }

    private void searchDevice() {

        // The input is trimmed and must not be empty. Otherwise the text goes as device_num to the
        // same detail screen a list tap opens, without being checked against the loaded rows.
        String deviceNum = mEtSearchText.getText().toString().trim();

        if (TextUtils.isEmpty(deviceNum)) {
            ToastUtil.showToast("请输入设备号");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("device_num", deviceNum);
        intent.setClass(Activity_thermograph.this, Activity_info_detail.class);
        startActivity(intent);
    }
}
