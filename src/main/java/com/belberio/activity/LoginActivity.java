/*
 * Handles login and app updates. On start it fills in the remembered username and password from
 * preferences and asks a server for the latest version. If the reported version differs from the
 * installed code, a dialog offers an upgrade through UpdateService, after checking that the system
 * download provider is enabled. Pressing login checks the fields and posts the credentials. On a
 * "success" reply it uploads the push device token, stores the user data in preferences and opens
 * FragmentMainActivity. The phone, psd and url fields carry values from input or a server reply to
 * the later step that uses them.
 */
package com.belberio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ccsc.belberio.R;
import com.belberio.FragmentMainActivity;
import com.belberio.bean.UpdataAppBean;
import com.belberio.bean.UserInfo;
import com.belberio.receivers.UpdateService;
import com.belberio.utils.PackageUtils;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 登录界面
 */

public class LoginActivity extends Activity implements View.OnClickListener {
	
	/**
	 * The parsed login reply: MyStringCallback sets it and saveUserInfo reads it right after.
	 */
	private UserInfo userInfo;
	private Button mBtLogin;
	private EditText mEtPhone;
	private EditText mEtPsd;
	private String phone;
	private AlertDialog mDialog;
	private String netVersion;
	private int packageVersionCode;
	private String url;
	private String psd;
	private CheckBox mCbRememberPsd;
	private String admin_user;
	private boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		initView();
		initData();
	
	}

	/**
	 * 检测服务器上新的版本信息，判断版本是否需要更新
	 */
	private void upDataApp() {
		// 获取当前版本号
		packageVersionCode = PackageUtils.getPackageVersionCode(this);
		// MyStringCallback1 handles the reply and compares against packageVersionCode, so that
		// value must be set just above before the request.
		OkHttpUtils
                .get().url("https://www.update-host.example/Android-Update/?admin_permit=YOUR_ADMIN_PERMIT").build()
				.execute(new MyStringCallback1());
	}

	/**
	 * 弹出对话框
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("发现新版本，是否升级？");
		// 点击外部时，取消按钮
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling and the negative button only close the dialog, and no download
				// starts.
				mDialog.dismiss();
			}
		});
		// 点击取消按钮
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
			}
		});
		// 点击升级按钮
		builder.setPositiveButton("升级", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The update needs the system download provider; if it is disabled, the user is
				// sent to its settings page instead and the dialog stays open.
				if (!canDownloadState()) {
					Toast.makeText(LoginActivity.this, "下载服务不用,请您启用", Toast.LENGTH_SHORT)
							.show();
					showDownloadSetting();
					return;
				}
				// url comes from the reply of the last update check.
				UpdateService.Builder.create(url).build(LoginActivity.this);
				mDialog.dismiss();
			}
		});
		mDialog = builder.show();
	}

	/**
	 * 如果服务不可用，打开服务设置，进行设置
	 */
	private void showDownloadSetting() {
		String packageName = "com.android.providers.downloads";
		Intent intent = new Intent(
				android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + packageName));
		// The settings page opens only when some activity can handle the intent, so startActivity
		// is never called without a target.
		if (intentAvailable(intent)) {
			startActivity(intent);
		}
	}

	/**
	 * 查询是否可以处理这样的意图
	 */
	private boolean intentAvailable(Intent intent) {
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// True when at least one activity matches the intent under the default-only flag.
		return list.size() > 0;
	}

	/**
	 * 判断是否服务是否可用
	 */
	private boolean canDownloadState() {
		try {
			int state = this.getPackageManager().getApplicationEnabledSetting(
					"com.android.providers.downloads");
			// Only the explicit disabled states count as unavailable; the default and enabled
			// states pass.
			if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
					|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
					|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
				return false;
			}
		} catch (Exception e) {
			// Any failure while reading the state, such as a missing package, is treated as
			// unavailable.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private void initView() {
		mBtLogin = (Button) findViewById(R.id.bt_login);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtPsd = (EditText) findViewById(R.id.et_psd);
		mCbRememberPsd = (CheckBox) findViewById(R.id.cb_remember_psd);
		mBtLogin.setOnClickListener(this);
		// 记住用户名
		rememberUser();
	}

	/**
	 * 记住用户密码
	 */
	private void rememberUser() {
		// admin_user is the name the server returned on the last successful login, not necessarily
		// the text typed then.
		admin_user = PreferenceUtil.getString(getApplicationContext(),
				"admin_user", null);
		flag = PreferenceUtil.getBoolean(getApplicationContext(),
				"remember_psd", false);
		mEtPhone.setText(admin_user);// 设置phone
		CharSequence text = mEtPhone.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			// Moves the cursor to the end of the filled-in name.
			Selection.setSelection(spanText, text.length());
		}
		// The password is put back only when the remember box was ticked at the last successful
		// login.
		if (flag) {
			mCbRememberPsd.setChecked(true);
			String psd = PreferenceUtil.getString(getApplicationContext(),
					"psd", null);
			mEtPsd.setText(psd);
		}else{
			mCbRememberPsd.setChecked(false);
			mEtPsd.setText("");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			login();
			break;
		}

	}

	/**
	 * 进行用户登录请求
	 */
	private void login() {
		// Both values are trimmed, so input of only spaces counts as empty and is rejected.
		phone = mEtPhone.getText().toString().trim();
		psd = mEtPsd.getText().toString().trim();
		
		if(TextUtils.isEmpty(phone)){
			ToastUtil.showToast("请输入用户名");
			return;
		}
		if(TextUtils.isEmpty(psd)){
			ToastUtil.showToast("请输入密码");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("UserP","A");
		params.put("admin_user", phone);
		params.put("admin_pass", psd);
		params.put("admin_permit", "YOUR_ADMIN_PERMIT");
		
		// The reply goes to MyStringCallback; phone and psd stay in fields for upLoadDeviceToken
		// and saveUserInfo.
		OkHttpUtils
				.post()
				.params(params)
				.url("https://www.api-host.example/json/04_00_tb_admin_return.php")
				.build()
				.execute(new MyStringCallback());
	}
	
	/**
	 * 上传用户设备ID
	 */
	private void upLoadDeviceToken() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("equipment","A");
		// phone is the name set in login() before the success reply arrives.
		params.put("admin_user", phone);
		params.put("action", "data.update");
		params.put("admin_permit", "YOUR_ADMIN_PERMIT");
		// An empty token is sent when none has been stored.
		params.put("device_token",PreferenceUtil.getString(this, "deviceToken",""));
		OkHttpUtils
			.post()
			.params(params)
			.url("https://www.api-host.example/json/umeng/03_00_tb_admin_device_token.php")
			.build()
			.execute(new DeviceTokenStringCallback());
	}
	/**
	 * Errors and replies of the token upload are ignored, so they never affect the login flow.
	 */
	class DeviceTokenStringCallback extends StringCallback{
		
		@Override
		public void onError(Call call, Exception e, int id) {
		}

		@Override
		public void onResponse(String response, int id) {
		}
		
	}

	public class MyStringCallback extends StringCallback {
		// 请求失败，给出提示
		@Override
		public void onError(Call call, Exception e, int id) {
			ToastUtil.showToast("登陆失败,请检查账号和网络");
		}
		// 请求成功
		@Override
		public void onResponse(String response, int id) {
			 Log.i("zh", "Login...."+response);

			Gson gson = new Gson();
			try {
				// A parse failure, or a reply missing the expected fields, lands in the catch and
				// shows the same message as a rejected login.
				userInfo = gson.fromJson(response, UserInfo.class);
			    //登录成功，跳转
				if ("success".equals(userInfo.message)) {
					//上传用户推送用到的设备ID
					upLoadDeviceToken();
					//保存用户信息
					saveUserInfo();
					// Preferences are written before the main screen starts, and finish() removes
					// this screen so going back does not return to it.
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							FragmentMainActivity.class);
					startActivity(intent);
					finish();
				} else {
					ToastUtil.showToast("登陆失败,请检查账号和网络");
				}
			} catch (Exception e) {
				ToastUtil.showToast("登陆失败,请检查账号和网络");
			}
		}
	}
	
	public void saveUserInfo() {
		
		PreferenceUtil.putString(getApplicationContext(), "admin_user", userInfo.resultCode.admin_user);
		// The password is always stored; the remember_psd flag only decides whether rememberUser
		// fills it in next time.
		PreferenceUtil.putString(getApplicationContext(), "psd", psd);
		PreferenceUtil.putBoolean(getApplicationContext(), "remember_psd",
				mCbRememberPsd.isChecked());
		// Besides the single keys, the whole resultCode object is stored under "userInfo".
		PreferenceUtil.getInstance().setObjectValue(getApplicationContext(), "userInfo", userInfo.resultCode);
		PreferenceUtil.putString(getApplicationContext(), "readonly", userInfo.resultCode.readonly);
		
	}

	public class MyStringCallback1 extends StringCallback {

		@Override
		public void onResponse(String response, int id) {
			Gson gson = new Gson();
			UpdataAppBean downapp = gson.fromJson(response, UpdataAppBean.class);
			// 服务器版本号
			netVersion = downapp.vision;
			url = downapp.url;
			// 比较代码版本号
			if (!netVersion.equals(String.valueOf(packageVersionCode))) {
				showDialog();
			}
		}

		/**
		 * A failed update check is silent and login goes on as normal.
		 */
		@Override
		public void onError(Call call, Exception e, int id) {
		}

	}
	private void initData() {
		upDataApp();
	}
	
}
