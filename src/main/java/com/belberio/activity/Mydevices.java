/*
 * A device menu screen: three text entries open the realtime info, device binding and location
 * screens, and the back control closes this one. A single click handler routes every registered
 * view by its id.
 */
package com.belberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ccsc.belberio.R;

/**
 * 我的设备
 * 
 */

public class Mydevices  extends BaseActivity implements View.OnClickListener{
	private TextView mTvInfo;
	private TextView mTvBinddevice;
	private TextView mTvPrint;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydevices);
        
        initView();// 需要设置标题
        initData();// 需要获取数据
    }

	private void initView(){
		setTitle("我的设备");
		mTvInfo = (TextView)findViewById(R.id.tv_info);
		mTvBinddevice = (TextView)findViewById(R.id.tv_binddevice);
		mTvPrint = (TextView)findViewById(R.id.tv_print);
		mTvInfo.setOnClickListener(this);
		mTvBinddevice.setOnClickListener(this);
		mTvPrint.setOnClickListener(this);
		// The back control goes through the same onClick, where the iv_back case closes the
		// screen.
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids not listed below fall through with no action.
		switch (v.getId()) {
		case R.id.tv_info:
			startActivity(new Intent(this, Activity_realtime_info.class));
			break;
		case R.id.tv_binddevice:
			startActivity(new Intent(this, Activity_binddevice.class));
			break;
		case R.id.tv_print:
			startActivity(new Intent(this, Activity_location.class));
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	private void initData() {
		
	}

}
