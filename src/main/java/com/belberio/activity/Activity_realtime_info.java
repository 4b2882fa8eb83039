/*
 * Lists history records for a fixed device and time range. initData posts the query, and
 * MyStringCallback parses the JSON into MainBean and puts its resultCode list into a
 * RealtimeInfoAdapter. Tapping any row opens Activity_info_detail with no extras, so every row
 * leads to the same screen.
 */
package com.belberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.adapter.RealtimeInfoAdapter;
import com.belberio.bean.MainBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 实时信息
 */
public class Activity_realtime_info extends BaseActivity {

    private ListView mlvRealtimeInfo;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_info);
        initView();
        initData();
        // The listener is registered after initData starts the request; taps before the reply
        // arrives hit an empty list.
        mlvRealtimeInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position and id are not passed on, so the detail screen cannot tell
                // which row was chosen.
                Intent intent = new Intent(Activity_realtime_info.this,Activity_info_detail.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("UserP", "w");
        map.put("SheBeiBianHao", "12346");
        map.put("StartTime", "2016-09-01 00:30:47");
        map.put("EndTime", "2016-10-26 00:40:50");
        // StartNo and Length are fixed, so the same window of records is requested on every visit.
        map.put("StartNo", "0");
        map.put("Length", "10");
        map.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");
        OkHttpUtils.post()//
                .url("https://www.api.example/json/01_00_tb_history_data.php")//
                .params(map)//
                .build()//
                .execute(new MyStringCallback());
    }

    public class MyStringCallback extends StringCallback {
        @Override
        public void onResponse(String s, int i) {
            Log.i("zh", s.toString());
            MainBean bean = new Gson().fromJson(s, MainBean.class);
            Log.i("zh", "" + bean.code);
            List<MainBean.ResultCode> resultCode = bean.resultCode;
            // The adapter is built straight from the parsed list; nothing is filtered or sorted
            // here.
            RealtimeInfoAdapter realtimeInfoAdapter = new RealtimeInfoAdapter(Activity_realtime_info.this, resultCode);
            mlvRealtimeInfo.setAdapter(realtimeInfoAdapter);
        }

        /**
         * Errors are ignored, leaving the list empty.
         */
        @Override
        public void onError(Call call, Exception e, int i) {

        }
    }

    private void initView() {
        setTitle("实时信息");

        mlvRealtimeInfo = (ListView) findViewById(R.id.lv_realtime_info);
    }

}
