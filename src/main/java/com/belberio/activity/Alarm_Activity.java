/*
 * Loads the alarm list once when the screen opens and shows it in a ListView. initData posts the
 * stored credentials. MyStringCallback parses the reply into MarqueeviewAlarmBean and hands its
 * resultCode list to Alarm_Query_Adapter. If any step of parsing or binding fails, the iv_nodata
 * image is shown instead.
 */
package com.belberio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ccsc.belberio.R;
import com.belberio.adapter.Alarm_Query_Adapter;
import com.belberio.bean.MarqueeviewAlarmBean;
import com.belberio.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class Alarm_Activity extends BaseActivity{
	
	
	private Alarm_Query_Adapter alarm_query_adapter;
	private ListView mLvAlarm;
	private String admin_user;
	private String psd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_alarm);
		
		initView();
		// initView must run first, because the callback writes into mLvAlarm.
		initData();
		
	}

	private void initView() {
		setTitle("报警查询");
		mLvAlarm = (ListView) findViewById(R.id.lv_alarm);
	}
	
	
	private void initData() {
		this.admin_user  = PreferenceUtil.getString(this, "admin_user", "");
		this.psd  = PreferenceUtil.getString(this, "psd", "");
		Map<String, String> params = new HashMap<>();
		params.put("UserP","A");
		params.put("admin_user",admin_user); 
		params.put("admin_pass", psd); 
		params.put("admin_permit", "YOUR_ADMIN_PERMIT"); 
			
		String url = "https://www.alarmservice.example/json/02_01_tb_baojing_float.php";
		
		OkHttpUtils.post()
		.params(params)
		.url(url)
		.build()
		.execute(new MyStringCallback());
	}
	
	
	public class MyStringCallback extends StringCallback {
		

		private MarqueeviewAlarmBean  json;

		@Override
		public void onResponse(String response, int id) {
			
			Gson gson = new Gson();
			try {
				// The no-data image is hidden before parsing, so it stays hidden only if
				// everything after this line succeeds.
				findViewById(R.id.iv_nodata).setVisibility(View.GONE);
				this.json = gson.fromJson(response, MarqueeviewAlarmBean.class);
				List<MarqueeviewAlarmBean.ResultCode> resultCode = this.json.resultCode;
				
				// A new adapter is built for each response and replaces whatever the list showed
				// before.
				alarm_query_adapter = new Alarm_Query_Adapter(Alarm_Activity.this, resultCode);
				mLvAlarm.setAdapter(alarm_query_adapter);
			} catch (Exception e) {
			
				// This catch covers malformed JSON and also a null result from an empty body.
				findViewById(R.id.iv_nodata).setVisibility(View.VISIBLE);

			}
		}

		/**
		 * Request failures do not touch iv_nodata; its visibility stays as the layout or an
		 * earlier response left it.
		 */
		@Override
		public void onError(Call call, Exception e, int id) {
		
		}
	}
}
