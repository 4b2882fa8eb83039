/*
 * Lets the user edit a device's three alarm limits, each with an on/off checkbox, and send them to
 * the server. initView fills the fields from intent extras. The save button reaches onClick, which
 * calls updateParameters. That method reads the stored credentials, builds a form post and sends
 * it asynchronously. MyStringCallback parses the reply into UnBindBean and closes the screen only
 * when its code is 10000; every other outcome leaves the screen open without any message.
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

public class AlarmParamActivity extends BaseActivity {

	private EditText metUpperTem;
	private CheckBox mcbUpperTem;
	private EditText metLowerTemp;
	private CheckBox mcbLowerTem;
	private EditText metElectricity;
	private CheckBox mcbElectricity;
	private TextView mtvSave;
	private String admin_user;
	private String psd;
	private String shebeibianhao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_device_alarm_parameters);
		initView();
	}

	private void initView() {
		setTitle("设备报警设置");
		// shebeibianhao is kept in a field because updateParameters sends it later, long after the
		// intent has been read.
		shebeibianhao = getIntent().getStringExtra("device");
		String temup = getIntent().getStringExtra("temup");
		String opentemup = getIntent().getStringExtra("opentemup");
		String temlow = getIntent().getStringExtra("temlow");
		String opentemlow = getIntent().getStringExtra("opentemlow");
		String electricity = getIntent().getStringExtra("electricity");
		String openelectricity = getIntent().getStringExtra("openelectricity");
		metUpperTem = (EditText) findViewById(R.id.et_upper_temperature);
		mcbUpperTem = (CheckBox) findViewById(R.id.cb_upper_tem);
		metLowerTemp = (EditText) findViewById(R.id.et_lower_temperature);
		mcbLowerTem = (CheckBox) findViewById(R.id.cb_lower_tem);
		metElectricity = (EditText) findViewById(R.id.et_electricity);
		mcbElectricity = (CheckBox) findViewById(R.id.cb_electricity);
		mtvSave = (TextView) findViewById(R.id.tv_save);
		// Clicks on the save view go to this activity's onClick override, which also passes them
		// to BaseActivity for back handling.
		mtvSave.setOnClickListener(this);

		metUpperTem.setText(temup);
		// Each open* extra must be present, since equals is called on it directly; only the exact
		// string "1" checks the box.
		if (opentemup.equals("1")) {
			mcbUpperTem.setChecked(true);
		} else {
			mcbUpperTem.setChecked(false);
		}
		metLowerTemp.setText(temlow);
		if (opentemlow.equals("1")) {
			mcbLowerTem.setChecked(true);
		} else {
			mcbLowerTem.setChecked(false);
		}
		metElectricity.setText(electricity);
		if (openelectricity.equals("1")) {
			mcbElectricity.setChecked(true);
		} else {
			mcbElectricity.setChecked(false);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_save:
			updateParameters();
			break;
		default:
			break;
		}
	}

	private void updateParameters() {
		// Credentials are read again from preferences on every save rather than cached at
		// creation, so the latest stored values are sent.
		this.admin_user = PreferenceUtil.getString(this, "admin_user", "");
		this.psd = PreferenceUtil.getString(this, "psd", "");
		// Values are trimmed but not checked, so an empty or non-numeric field is posted exactly
		// as typed.
		String temup = metUpperTem.getText().toString().trim();
		String temlow = metLowerTemp.getText().toString().trim();
		String electricity = metElectricity.getText().toString().trim();

		Map<String, String> params = new HashMap<>();
		params.put("UserP", "A");
		params.put("controller", "update");
		params.put("flag", "1");
		params.put("admin_user", admin_user);
		params.put("admin_pass", psd);
		params.put("admin_permit", "YOUR_ADMIN_PERMIT");
		params.put("shebeibianhao", shebeibianhao);
		params.put("baojingwendu_shangxian", temup);
		params.put("baojingwendu_xiaxian", temlow);
		params.put("dianliang_xiaxian", electricity);
		// Checkbox state is encoded as "1"/"0", the same encoding initView reads back from the
		// extras.
		params.put("baojingwendu_shangxian_baojing",
				mcbUpperTem.isChecked() ? "1" : "0");
		params.put("baojingwendu_xiaxian_baojing",
				mcbLowerTem.isChecked() ? "1" : "0");
		params.put("dianliang_xiaxian_baojing",
				mcbElectricity.isChecked() ? "1" : "0");
		String url = "https://www.alarmservice.example/json/05_00_tb_device.php";
		// The request is asynchronous: this method returns at once and the result arrives in
		// MyStringCallback.
		OkHttpUtils.post().params(params).url(url).build()
				.execute(new MyStringCallback());

	}

	class MyStringCallback extends StringCallback {

		@Override
		public void onResponse(String response, int id) {

			Gson gson = new Gson();
			try {
				UnBindBean jSonParse = gson.fromJson(response,
						UnBindBean.class);
				int code = jSonParse.code;
				// Any code other than 10000 is ignored, so the user stays on this screen with no
				// feedback.
				if (code == 10000) {
					ToastUtil.showToast("修改成功");
					finish();
				}
			} catch (JsonSyntaxException | NullPointerException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Network failures are swallowed; the screen simply stays as it was.
		 */
		@Override
		public void onError(Call call, Exception e, int id) {

		}
	}
}
