/*
 * Only inflates its layout and sets a fixed title; initData runs after initView but has an empty
 * body.
 */
package com.belberio.activity;

import android.os.Bundle;

import com.ccsc.belberio.R;

public class Activity_therm_detail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_therm_detail);
		initView();
		initData();
	}

	private void initData(){
		
		
	}
	
	private void initView() {
		setTitle("温度仪详情");
	}
}
