/*
 * Loads one summary record for a device and its start/stop window, then fills read-only labels and
 * four editable shipping fields. Pressing save posts the edited fields, together with the same
 * device and time keys plus controller=update, and shows a toast when the reply code is 10000.
 * initData stores the credentials in fields that modifyInfo reuses, so saving depends on initData
 * having run first. The device number and times come only from the arguments bundle written by the
 * three-argument constructor.
 */
package com.belberio.infodetail_fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.bean.UdiskInfoBean;
import com.belberio.bean.UdiskModifyBean;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class Upan_infoFragment extends BaseFragment implements View.OnClickListener {

	private TextView tvDevice;
	private TextView tvDeviceNum;
	private TextView tvStartDelayTime;
	private TextView tvInterval;
	private TextView tvUpperTem;
	private TextView tvLowerTem;
	private TextView tvToppostTem;
	private TextView tvLowestTem;
	private TextView tvAveTem;
	private TextView tvMktTem;
	private TextView tvStartTime;
	private TextView tvStopTime;
	private TextView tvRecordNum;
	private TextView tvRecordTime;
	private TextView tvTopTemAlarm;
	private TextView tvLowTemAlarm;
	private TextView tvTopTemRecordNum;
	private TextView tvLowTemRecordNum;
	private TextView tvTopTemTotalTime;
	private TextView tvLowTemTotalTime;
	private TextView tvTopTemState;
	private TextView tvLowTemState;
	private TextView tvSave;
	private EditText etDeliverNum;
	private EditText etConsignee;
	private EditText etTel;
	private EditText etAdress;
	/**
	 * Filled in initData and sent again by modifyInfo, so both requests use the same login.
	 */
	private String admin_user;
	private String psd;
	private String deviceNum;
	private String startTime;
	private String endTime;

	public Upan_infoFragment() {
	}

	/**
	 * The keys written here are the ones initView reads back; the no-argument constructor leaves
	 * no arguments to read.
	 */
	public Upan_infoFragment(String deviceNum, String start, String end) {
		Bundle args = new Bundle();
		args.putString("device_num", deviceNum);
		args.putString("start_time", start);
		args.putString("end_time", end);
		setArguments(args);
	}

	@Override
	protected View initView() {
		deviceNum = getArguments().getString("device_num");
		startTime = getArguments().getString("start_time");
		endTime = getArguments().getString("end_time");
		// The view is inflated without a parent, and every widget is looked up once here for the
		// callbacks to fill later.
		View view = View.inflate(mContext, R.layout.upan_info, null);
		tvDevice = (TextView) view.findViewById(R.id.tv_device);
		tvDeviceNum = (TextView) view.findViewById(R.id.tv_device_num);
		tvStartDelayTime = (TextView) view
				.findViewById(R.id.tv_start_delay_time);
		tvInterval = (TextView) view.findViewById(R.id.tv_interval);
		tvUpperTem = (TextView) view.findViewById(R.id.tv_upper_tem);
		tvLowerTem = (TextView) view.findViewById(R.id.tv_lower_tem);
		tvToppostTem = (TextView) view.findViewById(R.id.tv_toppost_tem);
		tvLowestTem = (TextView) view.findViewById(R.id.tv_lowest_tem);
		tvAveTem = (TextView) view.findViewById(R.id.tv_ave_tem);
		tvMktTem = (TextView) view.findViewById(R.id.tv_mkt_tem);
		tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
		tvStopTime = (TextView) view.findViewById(R.id.tv_stop_time);
		tvRecordNum = (TextView) view.findViewById(R.id.tv_record_num);
		tvRecordTime = (TextView) view.findViewById(R.id.tv_record_time);
		tvTopTemAlarm = (TextView) view.findViewById(R.id.tv_top_tem_alarm);
		tvLowTemAlarm = (TextView) view.findViewById(R.id.tv_low_tem_alarm);
		tvTopTemRecordNum = (TextView) view
				.findViewById(R.id.tv_top_tem_record_num);
		tvLowTemRecordNum = (TextView) view
				.findViewById(R.id.tv_low_tem_record_num);
		tvTopTemTotalTime = (TextView) view
				.findViewById(R.id.tv_top_tem_total_time);
		tvLowTemTotalTime = (TextView) view
				.findViewById(R.id.tv_low_tem_total_time);
		tvTopTemState = (TextView) view.findViewById(R.id.tv_top_tem_state);
		tvLowTemState = (TextView) view.findViewById(R.id.tv_low_tem_state);
		tvSave = (TextView) view.findViewById(R.id.tv_save);
		etDeliverNum = (EditText) view.findViewById(R.id.et_deliver_num);
		etConsignee = (EditText) view.findViewById(R.id.et_consignee);
		etTel = (EditText) view.findViewById(R.id.et_tel);
		etAdress = (EditText) view.findViewById(R.id.et_adress);

		// The fragment itself is the listener, so taps on save are routed through onClick.
		tvSave.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		// Empty strings are sent when no credentials are stored.
		admin_user = PreferenceUtil.getString(mContext, "admin_user", "");
		psd = PreferenceUtil.getString(mContext, "psd", "");

		Map<String, String> params = new HashMap<>();
		params.put("UserP", "A");
		params.put("admin_user", admin_user);
		params.put("admin_pass", psd);
		// The device and time parameters use lowercase keys here, and modifyInfo repeats them with
		// the same keys to address the same record.
		params.put("shebeibianhao", deviceNum);
		params.put("qidongshijian", startTime);
		params.put("tingzhishijian", endTime);
		params.put("admin_permit", "YOUR_ADMIN_PERMIT");

		OkHttpUtils.post().params(params)
				.url("https://server.example/json/15_00_tb_U_return.php").build()
				.execute(new MyStringCallback());
	}

	@Override
	public void onClick(View v) {
		// Only the save view is handled; a click from any other id does nothing.
		int i = v.getId();
		if (i == R.id.tv_save) {
			modifyInfo();
		}
	}

	private void modifyInfo() {
		// Trimmed values are sent, so leading or trailing spaces typed by the user never reach the
		// request.
		String deliverNum = etDeliverNum.getText().toString().trim();
		String consignee = etConsignee.getText().toString().trim();
		String tel = etTel.getText().toString().trim();
		String address = etAdress.getText().toString().trim();

		Map<String, String> params = new HashMap<>();
		params.put("UserP", "A");
		params.put("admin_user", admin_user);
		params.put("admin_pass", psd);
		// This key and the four edited fields are what set the save request apart from the load
		// request in initData.
		params.put("controller", "update");
		params.put("shebeibianhao", deviceNum);
		params.put("qidongshijian", startTime);
		params.put("tingzhishijian", endTime);
		params.put("admin_permit", "YOUR_ADMIN_PERMIT");
		params.put("yunshudanhao", deliverNum);
		params.put("lianxidianhua", tel);
		params.put("shouhuoren", consignee);
		params.put("shouhuodizhi", address);

		OkHttpUtils.post().params(params)
				.url("https://server.example/json/15_01_tb_U_post.php").build()
				.execute(new ModifyStringCallback());
	}

	public class MyStringCallback extends StringCallback {

		/**
		 * Failures are ignored, so the labels keep their layout text and no message is shown.
		 */
		@Override
		public void onError(Call call, Exception e, int id) {

		}

		@Override
		public void onResponse(String response, int id) {
			// Only the first entry of resultCode is displayed; the reply must hold at least one,
			// or get(0) throws.
			UdiskInfoBean uDiskInfoBean = new Gson().fromJson(response,
					UdiskInfoBean.class);
			UdiskInfoBean.ResultCodeBean resultCodeBean = uDiskInfoBean.resultCode
					.get(0);
			tvDevice.setText("设备：" + resultCodeBean.shebeimingcheng);
			tvDeviceNum.setText("设备编号：" + resultCodeBean.shebeibianhao);
			tvStartDelayTime.setText("启动延时：" + resultCodeBean.qidongyanshi);
			tvInterval.setText("采样间隔：" + resultCodeBean.caiyangjiange);
			tvUpperTem.setText("上限温度：" + resultCodeBean.shangxianwendu + "℃");
			tvLowerTem.setText("下限温度：" + resultCodeBean.xiaxianwendu + "℃");
			tvToppostTem.setText("最高温度：" + resultCodeBean.zuigaowendu + "℃");
			tvLowestTem.setText("最低温度：" + resultCodeBean.zuidiwendu + "℃");
			tvAveTem.setText("平均温度：" + resultCodeBean.pingjunwendu + "℃");
			tvMktTem.setText("MKT温度：" + resultCodeBean.MKTwendu + "℃");
			tvStartTime.setText("启动时间：" + resultCodeBean.qidongshijian);
			tvStopTime.setText("停止时间：" + resultCodeBean.tingzhishijian);
			tvRecordNum.setText("记录总点数：" + resultCodeBean.jiluzongdianshu);
			tvRecordTime.setText("记录总时长：" + resultCodeBean.jiluzongshichang);

			// Alarm thresholds get only the ℃ suffix and no label prefix, unlike the rows above.
			tvTopTemAlarm.setText(resultCodeBean.gaowenbaojing_T + "℃");
			tvLowTemAlarm.setText(resultCodeBean.diwenbaojing_T + "℃");

			// Counts and durations are set as the strings the bean holds; the state checks below
			// compare those same strings.
			tvTopTemRecordNum.setText(resultCodeBean.gaowenbaojing_count);
			tvLowTemRecordNum.setText(resultCodeBean.diwenbaojing_count);
			tvTopTemTotalTime.setText(resultCodeBean.gaowenbaojing_count_shichang);
			tvLowTemTotalTime.setText(resultCodeBean.diwenbaojing_count_shichang);
			// The state is 合格 only when the count is exactly the string "0"; for example, "0"
			// gives 合格 and "3" gives 报警, and so do null or "00".
			if ("0".equals(resultCodeBean.gaowenbaojing_count)) {
				tvTopTemState.setText("合格");
			} else {
				tvTopTemState.setText("报警");
			}
			if ("0".equals(resultCodeBean.diwenbaojing_count)) {
				tvLowTemState.setText("合格");
			} else {
				tvLowTemState.setText("报警");
			}
			// Prefilling the editable fields means a save without edits sends the stored values
			// back unchanged.
			etDeliverNum.setText(resultCodeBean.yunshudanhao);
			etConsignee.setText(resultCodeBean.shouhuoren);
			etAdress.setText(resultCodeBean.shouhuodizhi);
			etTel.setText(resultCodeBean.lianxidianhua);
		}
	}

	public class ModifyStringCallback extends StringCallback {

		/**
		 * A failed save shows nothing, and the edited fields keep their text.
		 */
		@Override
		public void onError(Call call, Exception e, int id) {

		}

		@Override
		public void onResponse(String response, int id) {
			UdiskModifyBean udiskModifyBean = new Gson().fromJson(response, UdiskModifyBean.class);
			// Only code 10000 gives feedback; any other code passes without a message.
			if (udiskModifyBean.code == 10000) {
				ToastUtil.showToast("修改成功");
			}
		}
	}
}
