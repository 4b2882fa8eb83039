/*
 * Lets the user attach one picture to an order, either picked from the gallery or taken with the
 * camera, and posts it as a multipart upload. Tapping the photo view opens a bottom popup menu,
 * and its entries start a picker or capture activity whose result comes back in onActivityResult.
 * That handler fills mTempBitmap: showPic decodes a picked image, while the camera returns a
 * thumbnail bitmap. savePic then writes the bitmap as a JPEG and records its path in picFileName,
 * and upLoadphoto sends that file. The steps must run in this order because each one reads the
 * field the previous step set.
 */
package com.belberio.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.utils.All;
import com.belberio.utils.PreferenceUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class Activity_take_photo extends BaseActivity {

	private TextView mTakePhoto;
	private ImageView mIvPhoto;
	private PopupWindow mHeadPopup;
	private View mPopupHeadView;

	/**
	 * Request codes read back by the switch in onActivityResult; they only need to differ from
	 * each other.
	 */
	private static final int MOBILE_GET_PIC = 1;

	private static final int TAKE_PHOTO = 2;
	private Intent mIntent;
	private TextView mGetPic;
	/**
	 * Latest decoded or captured picture, read by savePic; it is null after a failed decode.
	 */
	private Bitmap mTempBitmap;
	private String danhao;
	private String admin_user;
	private String psd;
	/**
	 * Path of the last JPEG written by savePic. savePic resets it to null on every call, so
	 * upLoadphoto never sends a file left over from an earlier pick.
	 */
	private String picFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		initView();

	}

	private void initView() {
		setTitle("上传图片");
		mIvPhoto = (ImageView) findViewById(R.id.iv_photo);
		mIvPhoto.setOnClickListener(this);
		// The menu layout is inflated only once and reused by every popup built in
		// popupHeadWindow, so the listeners wired below stay attached.
		mPopupHeadView = LayoutInflater.from(this).inflate(
				R.layout.dlg_pic_cut_menu, null);
		mCancel = (TextView) mPopupHeadView.findViewById(R.id.tv_dlg_cancel);
		mCancel.setOnClickListener(this);
		mGetPic = (TextView) mPopupHeadView.findViewById(R.id.tv_mobile_get_pic);
		mGetPic.setOnClickListener(this);
		mTakePhoto = (TextView) mPopupHeadView.findViewById(R.id.tv_take_photo);
		mTakePhoto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.iv_photo:
			popupHeadWindow();
			break;
		case R.id.tv_mobile_get_pic:
			// mHeadPopup is non-null here because these menu items exist only inside the popup
			// shown by popupHeadWindow.
			mHeadPopup.dismiss();
			// ACTION_PICK on the external images collection returns the chosen item's content Uri
			// in the result intent.
			mIntent = new Intent(Intent.ACTION_PICK, null);

			mIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(mIntent, MOBILE_GET_PIC);
			break;
		case R.id.tv_take_photo:
			mHeadPopup.dismiss();
			// No output Uri is given, so the camera app returns only a small bitmap in the "data"
			// extra, which onActivityResult reads.
			mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(mIntent, TAKE_PHOTO);
			break;
		case R.id.tv_dlg_cancel:
			mHeadPopup.dismiss();
			break;

		default:
			break;
		}
	}

	private void popupHeadWindow() {
		// A new popup is built on each tap; the background drawable together with
		// outside-touchable lets a tap outside the menu dismiss it.
		mHeadPopup = new PopupWindow(mPopupHeadView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		mHeadPopup.setBackgroundDrawable(new BitmapDrawable());
		mHeadPopup.setOutsideTouchable(true);
		mHeadPopup.setFocusable(true);
		// Dims the whole window to half opacity while the menu shows; the dismiss listener
		// restores alpha 1.0 on the same params object, however the popup closes.
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.5f;
		getWindow().setAttributes(params);
		mHeadPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				params.alpha = 1.0f;
				getWindow().setAttributes(params);
			}
		});
		mHeadPopup.showAtLocation(mPopupHeadView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MOBILE_GET_PIC:
			// nothing was picked (e.g. the picker was cancelled)
			if (data != null) {
				// Picker path: decode (possibly downsampled), then save to a file, then upload
				// that file.
				showPic(data);
				savePic(mTempBitmap);
				upLoadphoto();
			}
			break;
		case TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// The camera path sets mTempBitmap directly from the extra, so the image view is
				// updated here rather than in showPic.
				mTempBitmap = (Bitmap) bundle.get("data");
				savePic(mTempBitmap);
				mIvPhoto.setImageBitmap(mTempBitmap);
				upLoadphoto();
			}
			break;
		default:
			break;
		}
	}

	private void upLoadphoto() {
		// nothing was saved (no picture, or no storage to save it in)
		if (picFileName == null) {
			return;
		}
		// The order number comes from the launching intent's "danhao" extra; credentials come from
		// the stored "admin_user" and "psd" preferences, which default to empty strings.
		danhao = getIntent().getStringExtra("danhao");
		admin_user = PreferenceUtil.getString(this, "admin_user", "");
		psd = PreferenceUtil.getString(this, "psd", "");
		Map<String, String> params=new HashMap<>();
		params.put("UserP", "A");
		params.put("admin_user", admin_user);
		params.put("admin_pass", psd);
		params.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");
		params.put("danhao", danhao);
		params.put("controller", "update_yunda");
		params.put("state", "2");
		// Multipart POST that sends the saved JPEG in field "image" under the name photo.jpg,
		// whatever its name on disk. The request runs asynchronously and reports to
		// MyStringCallback.
		OkHttpUtils
				.post()
				.params(params)
				.addFile("image", "photo.jpg", new File(picFileName))
				.url("https://coldchain.example/json/13_00_tb_yundan_post.php")
				.build()
				.execute(new MyStringCallback());
	}

	/**
	 * Only logs the response body; the error callback has an empty body, so the user sees nothing
	 * either way.
	 */
	public class MyStringCallback extends StringCallback {

		@Override
		public void onError(Call call, Exception e, int id) {

		}

		@Override
		public void onResponse(String s, int id) {
			Log.i("zh", "s===" + s);


		}
	}



	private void showPic(Intent data) {
		if (data != null) {
			long fileSize = 0;
			Uri originalUri = data.getData();
			ContentResolver resolver = getContentResolver();
			Bitmap bitmap = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			try {
				
				// The file size is used only to choose a sample rate. If resolving the Uri to a
				// file throws, fileSize stays 0 and the image is decoded at full size.
				fileSize = getFileSize(All.conversionUriFile(this, originalUri));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Converts the size to KB rounded to two decimals. Locale.US keeps a dot separator so
			// Double.valueOf can parse the text. Example: 512000 bytes gives 500.00, which is
			// above 350, so the image is sampled.
			DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
			double sizeKb = Double.valueOf(df.format(fileSize / 1024.0));
			// downsample pictures larger than 350 KB
			if (sizeKb > 350) {
				opts.inJustDecodeBounds = false;
				// The decoder rounds a sample size of 3 down to the power of two below it, 2, so
				// width and height are halved.
				opts.inSampleSize = 3;
			}
			try {
				// Decodes straight from the content Uri. On FileNotFoundException mTempBitmap
				// becomes null, so savePic writes nothing and upLoadphoto returns early.
				bitmap = BitmapFactory.decodeStream(
						resolver.openInputStream(originalUri), null, opts);
				mTempBitmap = bitmap;
				mIvPhoto.setImageBitmap(bitmap);
			} catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
				mTempBitmap = null;
			}
		}
	}

	/**
	 * Reads the size through FileInputStream.available(), which for a freshly opened local file is
	 * its byte count. If the file is missing, an empty one is created and 0 is returned.
	 */
	private static long getFileSize(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			try (FileInputStream fis = new FileInputStream(file)) {
				size = fis.available();
			}
		} else {
			file.createNewFile();
		}
		return size;
	}

	/**
	 * Writes a JPEG at quality 80 into the cccc58 folder of external storage. It does nothing when
	 * the bitmap is null or storage is not mounted. picFileName is set only after compress
	 * returns, so any earlier failure leaves it null.
	 */
	private void savePic(Bitmap bitmap) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		File appDir;
		picFileName = null;
		if (bitmap != null && Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			appDir = new File(Environment.getExternalStorageDirectory()
					+ "/cccc58/");
			if (!appDir.exists()) {
				appDir.mkdirs();
			}
			File file = new File(appDir, format.format(new Date()) + ".jpg");
			// 此时外部存储器可用
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file.toString());
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				picFileName = file.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// The stream is flushed and closed in finally, so the handle is released even
				// after a failed write.
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
