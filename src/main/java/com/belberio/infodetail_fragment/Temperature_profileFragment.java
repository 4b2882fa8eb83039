/*
 * Fetches a chart image for one device and time range with a GET request and shows it in a
 * zoomable PhotoView. When the request fails or returns no bitmap, a no-data view is shown
 * instead. The three-string constructor supplies the device number and times that initData puts
 * into the query string. The list constructor stores a result_code list that initView reads into
 * mResultCode. getLoacalBitmap is a separate static helper that decodes an image file from a path.
 */
package com.belberio.infodetail_fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ccsc.belberio.R;
import com.belberio.bean.MainBean;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Temperature_profileFragment extends BaseFragment {

	private LinearLayout view;
	private List<MainBean.ResultCode> mResultCode;
	private PhotoView mIvLine;
	private String mDevice_num;
	private String mStartTime;
	private String mEndTime;
	private ListView listView;

	public Temperature_profileFragment() {
	}

	public Temperature_profileFragment(List<MainBean.ResultCode> resultCode) {
		Bundle args = new Bundle();
		// Copied into an ArrayList, which is Serializable, so the Bundle can hold it whatever List
		// type the caller passed.
		args.putSerializable("result_code", new ArrayList<>(resultCode));
		setArguments(args);
	}

	public Temperature_profileFragment(String starttime, String endtime,
			String device_num) {
		Bundle args = new Bundle();
		args.putString("device_num", device_num);
		args.putString("start_time", starttime);
		args.putString("end_time", endtime);
		setArguments(args);
	}

	@Override
	protected View initView() {
		mDevice_num = getArguments().getString("device_num");
		mStartTime = getArguments().getString("start_time");
		mEndTime = getArguments().getString("end_time");
		// Unchecked cast; null when the fragment was built with the three-string constructor.
		mResultCode = (List<MainBean.ResultCode>) getArguments().getSerializable("result_code");
		view = (LinearLayout) View.inflate(mContext,
				R.layout.temperature_profile, null);
		init();

		return view;
	}

	private void init() {

		mIvLine = (PhotoView) view.findViewById(R.id.iv_line);

	}

	@Override
	protected void initData() {
		// The query is built by concatenation from the argument values; n and l are sent with
		// fixed values.
		String url = "https://server.example/graphics/picture01_1_small.php?s="
				+ mDevice_num + "&t1=" + mStartTime + "&t2=" + mEndTime
				+ "&n=0&l=500";

		OkHttpUtils.get().url(url).build().execute(new BitmapCallback() {
			private PhotoViewAttacher mAttacher;

			@Override
			public void onError(Call call, Exception e, int id) {
				view.findViewById(R.id.iv_nodata).setVisibility(View.VISIBLE);
			}

			@Override
			public void onResponse(Bitmap response, int id) {
				// A null bitmap is treated like a failed request and shows the no-data view.
				if (response == null) {
					view.findViewById(R.id.iv_nodata).setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.iv_nodata).setVisibility(View.GONE);
					// A fresh attacher is made for each image, and update() afterwards makes it
					// take the new bitmap's size into account.
					mAttacher = new PhotoViewAttacher(mIvLine);
					mIvLine.setImageBitmap(response);
					mAttacher.update();
				}

			}
		});

	}

    /**
     * Returns null when the file does not exist; decodeStream also returns null when the data is
     * not a decodable image.
     */
    public static Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
