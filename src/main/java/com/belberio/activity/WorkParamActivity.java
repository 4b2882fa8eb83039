/*
 * Edits a device's working parameters: the acquisition interval, the send interval and a
 * flight-mode flag. The form is seeded from intent extras, including the device number, and Save
 * posts the values with the stored login to the device endpoint. The screen closes only when the
 * reply's code is 10000.
 */
package com.belberio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.bean.UnBindBean;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WorkParamActivity extends BaseActivity {

	private TextView mtvSave;
	private EditText metAcquisitionTime;
	private EditText metSendTime;
	private CheckBox mcbFlightMode;
	private String psd;
	private String admin_user;
	private String device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deivce_work_parameters);
		initView();
	}

	private void initView() {
		setTitle("设备工作参数设置");
		metAcquisitionTime = (EditText) findViewById(R.id.et_acquisition_time);
		metSendTime = (EditText) findViewById(R.id.et_send_time);
		mcbFlightMode = (CheckBox) findViewById(R.id.cb_flight_mode);
		mtvSave = (TextView) findViewById(R.id.tv_save);
		mtvSave.setOnClickListener(this);

		// Extras are expected as strings; flightmode "1" means on, and any other value leaves the
		// box unchecked.
		String acquisitionTime = getIntent().getStringExtra("caiji");
		String sendTime = getIntent().getStringExtra("shangchuan");
		String mode = getIntent().getStringExtra("flightmode");
		//1、获取设备编号
		device = getIntent().getStringExtra("device");
		metAcquisitionTime.setText(acquisitionTime);
		metSendTime.setText(sendTime);
		if (mode.equals("1")) {
			mcbFlightMode.setChecked(true);
		} else {
			mcbFlightMode.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		// The superclass handles its own views first, then Save is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_save:
			updateParameters();
			break;

		default:
			break;
		}

	}

	/**
	 * 提交参数到服务器 更新参数
	 */
	private void updateParameters() {

		admin_user = PreferenceUtil.getString(this, "admin_user",
				"");
		psd = PreferenceUtil.getString(this, "psd", "");
		String caiji = metAcquisitionTime.getText().toString().trim();
		String shangcuan = metSendTime.getText().toString().trim();

		Map<String, String> params = new HashMap<String, String>();
		params.put("UserP", "A");
		params.put("controller", "update");
		// flag "1" is sent with every update from this screen.
		params.put("flag", "1");
		params.put("admin_user", admin_user);
		params.put("admin_pass", psd);
		params.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");
		// 设备编号
		params.put("shebeibianhao", device);
		params.put("caiji_jiange_minute",
				caiji);
		params.put("fasong_jiange_minute",
				shangcuan);
		// The checkbox maps back to "1" or "0", the same encoding read from the flightmode extra.
		String mode;
		if (mcbFlightMode.isChecked()) {
			mode = "1";
		} else {
			mode = "0";
		}
		params.put("feixingmoshikaiqi", mode);
		// The interval texts are sent as typed, trimmed, with no numeric check on the client.
		OkHttpUtils.post().params(params).url("https://server.example/json/05_00_tb_device.php").build()
				.execute(new MyStringCallback());
	}

	/**
	 * 编辑修改 发到服务器的回调
	 */
	class MyStringCallback extends StringCallback {

		@Override
		public void onError(Call call, Exception e, int i) {
			ToastUtil.showToast("修改失败");
		}

		@Override
		public void onResponse(String s, int i) {

			Gson gson = new Gson();
			try {
				UnBindBean unBindBean = gson.fromJson(s,
						UnBindBean.class);

				// 10000 is the only code treated as success; any other code keeps the screen open
				// for another try.
				if (unBindBean.code == 10000) {
					//设置成功
					ToastUtil.showToast("修改成功");
					finish();

				} else {
					ToastUtil.showToast("修改失败");
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

		}
	}

}
