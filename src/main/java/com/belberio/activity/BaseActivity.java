/*
 * Provides a shared frame for the app's screens. setContentView first installs common_base, then
 * inflates the subclass layout into its linearlayout_base container, looks up the title-bar views
 * and routes their clicks to this activity. Subclasses override onClick and call super so the back
 * icon still finishes the screen. Because the title-bar views are found only inside
 * setContentView, setTitle and the show* helpers must not be called before it. onCreate tints the
 * status and navigation bars on KitKat and later.
 */
package com.belberio.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.SystemBarTintManager;

public class BaseActivity extends Activity implements OnClickListener {
	protected ImageView mBack;
	protected TextView mTitle;
	protected TextView mEdit;
	protected TextView mCancel;
	protected ImageView mIvClassify;
	protected ImageView mIvDel;
	protected View mBaseView;
	/**
	 * Public container that holds the inflated subclass layout.
	 */
	public ViewGroup vg;
	protected TableRow mTrHomeSearch;
	protected TableRow mTrSearch;
	protected ImageView mIvOther;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBarColor();
	}

	@Override
	public void setContentView(int layoutResID) {
		// The requested layout is never set directly; it becomes a child of the shared frame, so
		// its root layout params come from that container.
		super.setContentView(R.layout.common_base);
		vg = (ViewGroup) findViewById(R.id.linearlayout_base);
		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(layoutResID, vg);
		// setupView must precede addListener, which dereferences the views it finds.
		setupView();
		addListener();
	}

	private void titleBarColor() {
		// Translucent status and bar tinting are applied only on API 19 and above; older devices
		// keep the default bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.top_bg_color);

		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// OR sets only the translucent-status bit and AND with its complement clears only that
		// bit, so the window's other flags are preserved.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// The modified attributes take effect only once they are written back to the window.
		win.setAttributes(winParams);
	}

	private void setupView() {
		mTitle = (TextView) findViewById(R.id.tv_titles);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mEdit = (TextView) findViewById(R.id.tv_edit);
		mCancel = (TextView) findViewById(R.id.tv_cancel);
		mTrSearch = (TableRow) findViewById(R.id.tr_search);
		mTrHomeSearch = (TableRow) findViewById(R.id.tr_home_search_result);
		mIvOther = (ImageView) findViewById(R.id.iv_other);
		mIvClassify = (ImageView) findViewById(R.id.iv_classify);
		mIvDel = (ImageView) findViewById(R.id.iv_del);

	}

	private void addListener() {
		mBack.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mIvClassify.setOnClickListener(this);
		mIvOther.setOnClickListener(this);
		mTrSearch.setOnClickListener(this);
		mIvDel.setOnClickListener(this);

	}

	/**
	 * Also writes the text into the custom title view, so calling this before setContentView would
	 * fail on a null mTitle.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		mTitle.setText(title);
	}

	public void requestWindowNoTitle(int featureId) {

	}

	/**
	 * Handles only the back icon; other ids are left to subclass overrides.
	 */
	@Override
	public void onClick(View v) {
		if (R.id.iv_back == v.getId()) {
			finish();
		}
	}

	public void showEdit(String edit) {
		mEdit.setText(edit);
		mEdit.setVisibility(View.VISIBLE);
	}

	public void showHomeSearchResult() {
		mTrHomeSearch.setVisibility(View.VISIBLE);
	}

	public void showOther() {
		mIvOther.setVisibility(View.VISIBLE);
	}

	public void showmBack() {
		mBack.setVisibility(View.VISIBLE);
	}

	/**
	 * Changes the text only; the cancel view's visibility is left as it is.
	 */
	public void showCancel(String title) {
		mCancel.setText(title);
	}

	/**
	 * Search mode swaps the title for the search row and shows the classify icon.
	 */
	public void showSearch() {
		mTitle.setVisibility(View.GONE);
		mTrSearch.setVisibility(View.VISIBLE);
		mIvClassify.setVisibility(View.VISIBLE);
	}

	public void showDel() {
		mIvDel.setVisibility(View.VISIBLE);
	}
}
