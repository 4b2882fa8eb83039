/*
 * Shows a device's historical data records for a start and end time in a pull-to-refresh list, ten
 * per page. The device number and time range arrive through the fragment arguments and are read in
 * initView. initData sends them with the paging counters, and BaseFragment first calls it after
 * the activity is created. Pulls reset or advance mStartNo and mPageNo and then request again.
 * MyStringCallback uses mStartNo to decide whether a reply replaces or extends showData, the list
 * shared with a RealtimeDataAdapter created on the first reply.
 */
package com.belberio.infodetail_fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ccsc.belberio.R;
import com.belberio.adapter.RealtimeDataAdapter;
import com.belberio.bean.MainBean;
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

public class DatalistFragment extends BaseFragment {

	private PullToRefreshListView mLvDataDist;
	private String mDevice_num;
	private String mStartTime;
	private String mEndTime;
	private int mPageNo = 0;
	private int mStartNo = 0;
	private final String mLength = "10";
	private List<MainBean.ResultCode> showData;
	private List<MainBean.ResultCode> mResultCode;
	private LinearLayout view;

	public DatalistFragment() {
	}

	/**
	 * Keeps the time bounds and device number in the arguments so they are restored when the
	 * framework re-creates the fragment.
	 */
	public DatalistFragment(String startTime, String endTime, String deviceNumber) {
		Bundle args = new Bundle();
		args.putString("device_num", deviceNumber);
		args.putString("start_time", startTime);
		args.putString("end_time", endTime);
		setArguments(args);
	}

	/**
	 * Copies the list into an ArrayList because putSerializable needs a Serializable value.
	 */
	public DatalistFragment(List<MainBean.ResultCode> resultCode) {
		Bundle args = new Bundle();
		args.putSerializable("result_code", new ArrayList<>(resultCode));
		setArguments(args);
	}

	@Override
	protected View initView() {
		mDevice_num = getArguments().getString("device_num");
		mStartTime = getArguments().getString("start_time");
		mEndTime = getArguments().getString("end_time");
		// Set only when the list constructor was used; otherwise getSerializable finds no key and
		// returns null.
		mResultCode = (List<MainBean.ResultCode>) getArguments().getSerializable("result_code");
		showData = new ArrayList<>();

		view = (LinearLayout) View.inflate(mContext, R.layout.data_list, null);
		mLvDataDist = (PullToRefreshListView) view.findViewById(R.id.lv_data_list);

		mLvDataDist.setMode(PullToRefreshBase.Mode.BOTH);//同时支持下拉和上拉
		listPull();
		return view;
	}

	/**
	 * 刷新和上拉加载
	 */
	private void listPull() {

		mLvDataDist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// A pull down restarts from offset 0, so the next reply replaces showData.
				mStartNo = 0;
				mPageNo = 0;
				initData();
				// Dismisses the indicator after a fixed second, whether or not the reply has come,
				// and notifies the adapter again.
				mLvDataDist.postDelayed(new Runnable() {
					@Override
					public void run() {
						mLvDataDist.onRefreshComplete();
						if (realtimeDataAdapter != null) {
							realtimeDataAdapter.notifyDataSetChanged();
						}
					}
				},1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Example: from the first page, successive pulls up send offsets 10, 20 and 30
				// with a page size of 10.
				mPageNo++;
				mStartNo = mPageNo * 10;
				initData();
				mLvDataDist.postDelayed(new Runnable() {
					@Override
					public void run() {
						mLvDataDist.onRefreshComplete();
						if (realtimeDataAdapter != null) {
							realtimeDataAdapter.notifyDataSetChanged();
						}
					}
				},1000);
			}
		});

	}

	@Override
	protected void initData() {
		super.initData();
		String accountName = PreferenceUtil.getString(mContext, "admin_user", "");
		String password = PreferenceUtil.getString(mContext, "psd", "");

		Map<String, String> params = new HashMap<>();
		params.put("UserP", "A");
		params.put("admin_user", accountName);
		params.put("admin_pass", password);
		params.put("SheBeiBianHao", mDevice_num);
		// StartTime and EndTime are sent exactly as received; no format check is made here.
		params.put("StartTime", mStartTime);
		params.put("EndTime", mEndTime);
		params.put("StartNo", String.valueOf(mStartNo));
		params.put("Length", mLength);
		params.put("admin_permit","YOUR_ADMIN_PERMIT");

		OkHttpUtils
				.post()
				.params(params)
				.url("https://www.service.example/json/01_00_tb_history_data.php")
				.build()
				.execute(new MyStringCallback());
	}

	/**
	 * Created by the first parsed reply and reused after that; it reads showData directly.
	 */
	private RealtimeDataAdapter realtimeDataAdapter;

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
			Log.i("zh", "datalist=="+response.toString());
			// Any exception while parsing or adding, such as a body that does not fit MainBean or
			// a missing resultCode list, goes to the catch and shows the empty placeholder.
			try {
				// The placeholder is hidden first and shown again only by the catch; the list view
				// itself stays visible in both cases.
				view.findViewById(R.id.iv_nodata).setVisibility(View.GONE);
				Gson gson = new Gson();
				MainBean mainBean = gson.fromJson(response, MainBean.class);
				// A first-page reply replaces the rows; later pages are appended after the
				// existing ones.
				if (mStartNo == 0){
					showData.clear();
				}
				showData.addAll(mainBean.resultCode);
				if (realtimeDataAdapter == null ){
					realtimeDataAdapter = new RealtimeDataAdapter(mContext,showData);
					mLvDataDist.setAdapter(realtimeDataAdapter);
				}else {
					realtimeDataAdapter.notifyDataSetChanged();
				}
			}catch (Exception e){
				view.findViewById(R.id.iv_nodata).setVisibility(View.VISIBLE);
			}
		}
	}


}
