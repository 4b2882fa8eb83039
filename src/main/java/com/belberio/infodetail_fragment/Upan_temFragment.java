/*
 * Shows a paged list of one device's records between a start and an end time, loaded from a server
 * with pull-down refresh and pull-up load-more. The three-argument constructor stores the device
 * number and time range in the fragment arguments. initView reads them back and wires the list.
 * Each pull calls initData, which posts the saved credentials and the paging offset.
 * MyStringCallback parses the reply and either replaces or extends uDiskTemList, depending on
 * whether the offset is zero. mStartNo and mPageNo are shared by the pull handlers and the
 * callback, and they decide which page is requested and how the reply is merged.
 */
package com.belberio.infodetail_fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.adapter.UpanTemAdapter;
import com.belberio.bean.UdiskTemBean;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

//U盘数据记录界面

public class Upan_temFragment extends BaseFragment{
	
	private PullToRefreshListView lvUdiskTem;
	private TextView tvDeviceNum;
	/**
	 * Backing list handed by reference to the adapter, so clearing or adding to it and then
	 * calling notifyDataSetChanged updates the rows.
	 */
	private ArrayList<UdiskTemBean.ResultCodeBean> uDiskTemList;
	/**
	 * Row offset sent as StartNo; zero also tells the callback to replace the list rather than
	 * append to it.
	 */
	private int mStartNo = 0;
	/**
	 * Index of the last page asked for by a pull-up; the offset is this value times 10, matching
	 * mLength.
	 */
	private int mPageNo = 0;
	private final String mLength = "10";
	private String admin_user;
	private String psd;
	private String deviceNum;
	private String startTime;
	private String endTime;
	private UpanTemAdapter upanTemAdapter;
	
	public Upan_temFragment(){
	}

	/**
	 * Keeping the values in the arguments Bundle rather than in fields lets them survive the
	 * fragment being recreated through the no-argument constructor.
	 */
	public Upan_temFragment(String deviceNum,String startTime,String endTime){
		Bundle args = new Bundle();
		args.putString("device_num", deviceNum);
		args.putString("start_time", startTime);
		args.putString("end_time", endTime);
		setArguments(args);
	}
	
	@Override
	protected View initView() {
		// Needs arguments set by the three-argument constructor; with the no-argument one,
		// getArguments returns null here.
		deviceNum = getArguments().getString("device_num");
		startTime = getArguments().getString("start_time");
		endTime = getArguments().getString("end_time");
		View view = View.inflate(mContext, R.layout.upan_tem, null);
		tvDeviceNum = (TextView) view.findViewById(R.id.tv_device_num);
		lvUdiskTem = (PullToRefreshListView) view.findViewById(R.id.lv_Udisk_tem);
		// BOTH enables pull-down and pull-up, which reach the two methods of the
		// OnRefreshListener2 set in listPull.
		lvUdiskTem.setMode(PullToRefreshBase.Mode.BOTH);
		uDiskTemList = new ArrayList<>();
		listPull();
		return view;
	}

	// 设置下拉刷新及加载
		private void listPull() {
			
			lvUdiskTem.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
		           @Override
		            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		        	   // Resetting both counters makes the request start at row 0 and makes the
		        	   // callback clear the list before adding the new rows.
		        	   mStartNo = 0;
		               mPageNo=0;
		               initData();
		        	   // The refresh indicator closes after a fixed 500 ms rather than when the
		        	   // reply arrives.
		        	   lvUdiskTem.postDelayed(new Runnable() {

		                    @Override
		                    public void run() {
		                    lvUdiskTem.onRefreshComplete();
		                    if (upanTemAdapter != null) {
		                    	upanTemAdapter.notifyDataSetChanged();
		                    }
		                    }
		                }, 500);

		            }

		            @Override
		            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		            	// Increment first, then multiply: starting from mPageNo 0, the first
		            	// pull-up asks for StartNo 10 and the next for 20.
		            	mStartNo = ++mPageNo * 10;
		        	    initData();
		            	lvUdiskTem.postDelayed(new Runnable() {

		                    @Override
		                    public void run() {
		                    	lvUdiskTem.onRefreshComplete();
		                    	if (upanTemAdapter != null) {
		                    		upanTemAdapter.notifyDataSetChanged();
		                    	}
		                    }
		                }, 500);
		            }
		        });					
		}

	@Override
	protected void initData() {
		// Credentials are read again from preferences on every request, so a changed login applies
		// to the next pull.
		admin_user = PreferenceUtil.getString(mContext, "admin_user", "");
		psd = PreferenceUtil.getString(mContext, "psd", "");
		Map<String,String> params = new HashMap<>();
		params.put("UserP", "A");
		params.put("admin_user", admin_user);
		params.put("admin_pass", psd);			
		params.put("SheBeiBianHao", deviceNum);
		params.put("StartTime", startTime);
		params.put("EndTime", endTime);
		// Paging values are taken from the fields when the request is sent, so the pull handlers
		// must update them before calling initData.
		params.put("StartNo", String.valueOf(mStartNo));
		params.put("Length", mLength);
		params.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");		
		OkHttpUtils
		.post()
		.params(params)
		.url("https://api.example/json/15_03_tb_U_history_data.php")
		.build()
		.execute(new MyStringCallback());
	}
	
	public class MyStringCallback extends StringCallback {
		@Override
		public void onError(Call call, Exception e, int id) {
			// Only pull-ups raise mPageNo, so this guard keeps a failed first page from driving it
			// below zero.
			if (mPageNo > 0) {
				mPageNo--; // the page did not arrive: the next pull asks for it again
			}
			ToastUtil.showToast("请检查网络");
		}

		@Override
		public void onResponse(String response, int id) {
			Log.i("zh", response);
			Gson gson = new Gson();
			try{
			UdiskTemBean udiskTemBean = gson.fromJson(response, UdiskTemBean.class);
			// get(0) throws on an empty resultCode; that and any parse failure go to the catch and
			// leave the list unchanged.
			tvDeviceNum.setText("设备编号："+udiskTemBean.resultCode.get(0).shebeibianhao);
			if(mStartNo == 0){
				uDiskTemList.clear();
			}
			uDiskTemList.addAll(udiskTemBean.resultCode);
			// The adapter is built once, around the same list, on the first reply that parses.
			if(upanTemAdapter == null){
				upanTemAdapter = new UpanTemAdapter(mContext,uDiskTemList);
				lvUdiskTem.setAdapter(upanTemAdapter);
			}else{
				upanTemAdapter.notifyDataSetChanged();
			}
			}catch (Exception e) {
				ToastUtil.showToast("无信息");
			}
			
		}
	}

}
