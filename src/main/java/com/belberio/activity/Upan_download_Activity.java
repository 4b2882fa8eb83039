/*
 * Downloads a PDF report for one U-disk record to external storage and opens it in a PDF viewer.
 * initData reads the stored credentials and the device number and start and stop times from the
 * extras. Tapping download builds a GET URL from them and saves the response as udisk.pdf, and the
 * callback records the file's path. Preview opens that path only after a download has finished in
 * this screen instance.
 */
package com.belberio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.utils.PreferenceUtil;
import com.belberio.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import dmax.dialog.SpotsDialog;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class Upan_download_Activity extends BaseActivity {

    private TextView tvPdfDownload;
    private TextView tvPdfPreview;
    private String device_num;
    private String start_time;
    private String end_time;
    private String admin_user;
    private String psd;
    /**
     * Stays null until a download succeeds; preview is gated on it.
     */
    private String path;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upan_download);
        // Both run before any click can arrive, so the download URL always has the extras and
        // credentials loaded.
        initView();
        initData();
    }

    private void initData() {
        admin_user = PreferenceUtil.getString(this,"admin_user","");
        psd = PreferenceUtil.getString(this,"psd","");
        Bundle bundle = getIntent().getExtras();
        device_num = bundle.getString("device_num");
        start_time = bundle.getString("start_time");
        end_time = bundle.getString("end_time");
    }

    private void initView() {
        setTitle("文件下载");
        tvPdfDownload = (TextView) findViewById(R.id.tv_pdf_download);
        tvPdfPreview = (TextView) findViewById(R.id.tv_pdf_preview);
        tvPdfDownload.setOnClickListener(this);
        tvPdfPreview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_pdf_download:
                downloadpdf();
                break;
            case R.id.tv_pdf_preview:
                // A path exists only after a successful download, so pressing preview earlier
                // shows a prompt instead.
                if(path != null) {
                    startActivity(getPdfFileIntent(path));
                }else {
                    ToastUtil.showToast("请先下载文件");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 下载文件
     */
    private void downloadpdf() {
        // All query values, including the password and the times, are joined directly into the URL
        // in this fixed order.
        String downloadFieUrl = "https://www.vendor-files.example/jiekou/upanPDF.php?admin_user="+admin_user+"&admin_pass="+psd+"&admin_permit=YOUR_ADMIN_PERMIT"+
                "&shebeibianhao="+device_num+"&qidongshijian="+start_time+"&tingzhishijian="+end_time;
        OkHttpUtils.get().url(downloadFieUrl).build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "udisk.pdf")
                {

                    private SpotsDialog spotsDialog;

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        spotsDialog = new SpotsDialog(Upan_download_Activity.this);
                        spotsDialog.show();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //文件下载失败
                        spotsDialog.dismiss();
                        ToastUtil.showToast("下载失败");
                    }

                    @Override
                    public void onResponse(File file, int id) {
                      spotsDialog.dismiss();
                      // A repeated download sets the same path again, since the file name is
                      // fixed.
                      path = file.getAbsolutePath();
                      //文件下载完毕
                      ToastUtil.showToast("下载完成");
                    }
                });
    }

    //Android获取一个用于打开PDF文件的intent
    public Intent getPdfFileIntent(String fileAbsolutePath) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file Uri with the PDF MIME type and the VIEW action lets the system pick an installed
        // PDF viewer; NEW_TASK starts it in its own task.
        Uri uri = Uri.fromFile(new File(fileAbsolutePath));
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }
}
