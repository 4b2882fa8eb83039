/*
 * Shows one device's records as a list that loads ten rows at a time and supports pull-to-refresh
 * at both ends. Pulling down resets the offset and reloads; pulling up moves the offset one page
 * forward; both call initData, which posts the query. MyStringCallback then either replaces or
 * extends realtimeDataList, depending on the offset. mStartNo and mPageNo are shared by the pull
 * listener and the callback, so the offset set before a request is the one the response handler
 * reads. Tapping a row opens Activity_location with that row's jingdu, weidu, temperature and
 * humidity values.
 */
package com.belberio.infodetail_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ccsc.belberio.R;
import com.belberio.activity.Activity_location;
import com.belberio.adapter.MyDevicesAdapter;
import com.belberio.adapter.RealtimeDataAdapter;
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

public class Realtime_dataFragment extends BaseFragment {

	private PullToRefreshListView mlvRealtimeInfo;
	private LinearLayout view;
	private RealtimeDataAdapter realtimeDataAdapter;
	/**
	 * Row offset sent as StartNo; onResponse reads it again, and a value of 0 makes the response
	 * replace the list instead of being appended to it.
	 */
	private int mStartNo = 0;
	/**
	 * Rows per request; the multiplier in onPullUpToRefresh has to stay equal to this value, or
	 * pages overlap or skip rows.
	 */
	private final String mLength = "10";
	/**
	 * Number of pages loaded past the first one; mStartNo is always derived from it as mPageNo *
	 * 10.
	 */
	private int mPageNo = 0;
	private MyDevicesAdapter myDevicesAdapter;
	private String mdevice_num;
	private List<MainBean.ResultCode> resultCode;
	/**
	 * The adapter is built on this exact list and it is only changed in place, so
	 * notifyDataSetChanged shows new rows without a new adapter.
	 */
	private List<MainBean.ResultCode> realtimeDataList;
	private SpotsDialog dialog;

	/**
	 * The device number goes into the arguments bundle so initView can read it; the no-argument
	 * constructor leaves getArguments() null.
	 */
	public Realtime_dataFragment(String mdevice_num) {
		Bundle args = new Bundle();
		args.putString("device_num", mdevice_num);
		setArguments(args);
	}

	public Realtime_dataFragment() {
	}

	@Override
	protected View initView() {
		mdevice_num = getArguments().getString("device_num");
		view = (LinearLayout) View.inflate(mContext, R.layout.realtime_data,
				null);
		init();
		return view;
	}

	private void init() {
		realtimeDataList = new ArrayList<>();
		mlvRealtimeInfo = (PullToRefreshListView) view
				.findViewById(R.id.lv_realtime_info);

		// BOTH enables pull-down and pull-up, which lets one listener handle reload and paging.
		mlvRealtimeInfo.setMode(PullToRefreshBase.Mode.BOTH);
		listPull();
		mlvRealtimeInfo.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list has a header row, so positions are shifted by one
				MainBean.ResultCode clickDevice = realtimeDataList.get(position - 1);
				Intent intent = new Intent();
				intent.putExtra("jingdu", clickDevice.jingdu);
				intent.putExtra("weidu", clickDevice.weidu);
				intent.putExtra("wendu",clickDevice.temperature01);
				intent.putExtra("wendu2",clickDevice.temperature02);
				intent.putExtra("shidu",clickDevice.humidity);
				intent.setClass(mContext,Activity_location.class);
				startActivity(intent);

			}
		});
	}

	private void listPull() {
		mlvRealtimeInfo
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Back to the first page; with the offset at 0, onResponse clears the old
						// rows before adding the new ones.
						mStartNo = 0;
						mPageNo = 0;
						initData();
						// The refresh indicator is closed after a fixed 1000 ms, whether or not
						// the request has finished by then.
						mlvRealtimeInfo.postDelayed(new Runnable() {
							@Override
							public void run() {
								mlvRealtimeInfo.onRefreshComplete();
								if (realtimeDataAdapter != null) {
									realtimeDataAdapter.notifyDataSetChanged();
								}
							}
						}, 1000);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pre-increment, then scale: mPageNo 0 becomes 1 and StartNo 10; the next
						// pull gives 2 and 20.
						mStartNo = ++mPageNo * 10;
						initData();
						mlvRealtimeInfo.postDelayed(new Runnable() {
							@Override
							public void run() {
								mlvRealtimeInfo.onRefreshComplete();
								if (realtimeDataAdapter != null) {
									realtimeDataAdapter.notifyDataSetChanged();
								}
							}
						}, 1000);
					}
				});
	}

	@Override
	protected void initData() {
		super.initData();
		// Credentials come from preferences and default to empty strings when they are not stored.
		String admin_user = PreferenceUtil.getString(mContext, "admin_user", "");
		String psd = PreferenceUtil.getString(mContext, "psd", "");
		Map<String, String> params = new HashMap<>();
		params.put("UserP", "A");
		params.put("admin_user",admin_user);
		params.put("admin_pass", psd);
		params.put("SheBeiBianHao", mdevice_num);
		// The time window is fixed, so only StartNo and Length change between requests.
		params.put("StartTime", "2016-09-01 00:30:47");
		params.put("EndTime", "2056-09-28 17:50:50");
		params.put("StartNo", String.valueOf(mStartNo));
		params.put("Length", mLength);
		params.put("admin_permit", "YOUR_ADMIN_PERMIT");

		OkHttpUtils.post().params(params)
				.url("https://server.example/json/01_00_tb_history_data.php").build()
				.execute(new MyStringCallback());
	}

	public class MyStringCallback extends StringCallback {

		@Override
		public void onBefore(Request request, int id) {
			super.onBefore(request, id);
			// A new dialog is made for every request, and the field keeps only the latest one for
			// onError and onResponse to dismiss.
			dialog = new SpotsDialog(getActivity());
			dialog.show();
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (mPageNo > 0) {
				mPageNo--; // the page did not arrive: the next pull asks for it again
			}
			ToastUtil.showToast("请检查网络");
		}

		@Override
		public void onResponse(String response, int id) {
			Log.i("zh","realtime" + response.toString());
			dialog.dismiss();
			try {
				// A parse failure, or a missing resultCode that makes addAll throw, lands in the
				// catch below.
				MainBean mainBean = new Gson().fromJson(response,
						MainBean.class);
				if (mStartNo == 0) {
					realtimeDataList.clear();
				}
				realtimeDataList.addAll(mainBean.resultCode);
				// The adapter is created and attached on the first successful response; later
				// responses only notify it.
				if (realtimeDataAdapter == null) {
					realtimeDataAdapter = new RealtimeDataAdapter(mContext,
							realtimeDataList);
					mlvRealtimeInfo.setAdapter(realtimeDataAdapter);
				} else {
					realtimeDataAdapter.notifyDataSetChanged();
				}

			} catch (Exception e) {
				// An empty or unreadable reply shows the no-data toast.
				ToastUtil.showToast("无数据");
				if (mStartNo == 0) { // a page past the last one only ends the paging
					mContext.finish();
				}
			}
		}
	}
}
