/*
 * Fixes the setup order for subclasses: onCreateView stores the host activity in mContext and then
 * asks for the subclass view. After that, onActivityCreated calls initData, so the first load runs
 * once both view and context exist.
 */
package com.belberio.infodetail_fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
	/**
	 * 上下文
	 */
	protected Activity mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();

		return initView();
	}

	/**
	 * 初始化布局,由子类实现
	 */
	protected abstract View initView();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		initData();
	}

	/**
	 * 加载数据,子类可重写
	 */
	protected void initData() {
	}

}
