/*
 * Downloads the PDF for the waybill number passed in the "danhao" extra into external storage,
 * then lets the user open it in a PDF viewer or share it. path is the shared state: the download
 * callback sets it to the saved file's absolute path on success and to null on error. The preview
 * and share buttons refuse to act while it is null.
 */
package com.belberio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import dmax.dialog.SpotsDialog;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 运单数据下载
 */

public class Activity_download extends BaseActivity {

    private TextView mTvDownload;
    private TextView mTvPreview;
    private TextView mTvShare;
    /**
     * Waybill number from the launching intent, appended as the danhao query parameter of the
     * download URL.
     */
    private String danhao;
    /**
     * Null until a download succeeds, and set back to null when a later download fails.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        initView();
        initData();
    }

    private void initData() {
        danhao = getIntent().getStringExtra("danhao");

    }

    private void initView() {
        setTitle("下载数据");
        mTvDownload = (TextView) findViewById(R.id.tv_download);
        mTvPreview = (TextView) findViewById(R.id.tv_preview);
        mTvShare = (TextView) findViewById(R.id.tv_share);

        mTvDownload.setOnClickListener(this);
        mTvPreview.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_download:
                download();
                break;
            case R.id.tv_preview:
                // Preview needs a completed download; until then only a toast is shown.
                if(path==null) {
                    ToastUtil.showToast("请先下载文件");
                    return;
                }
                startActivity(getPdfFileIntent(path));
                break;
            case R.id.tv_share:
                if(path==null) {
                    ToastUtil.showToast("请先下载文件");
                    return;
                }
                // The file is shared as a file URI in EXTRA_STREAM with the PDF MIME type, through
                // a chooser so the user picks the target app.
                Uri uri = Uri.fromFile(new File(path));
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND);
                share_intent.putExtra(Intent.EXTRA_STREAM, uri);
                share_intent.setType( "application/pdf");
                startActivity(Intent.createChooser(share_intent,"分享到"));
                break;
        }
    }

    private void download() {
        String url = "https://www.files.example/jiekou/tcpdf/pdf/yundanPDF.PHP?danhao="+danhao;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "podata.pdf") {

                    private SpotsDialog spotsDialog;

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The progress dialog is created just before the request starts and is
                        // dismissed in whichever of onError or onResponse runs.
                        spotsDialog = new SpotsDialog(Activity_download.this);
                        spotsDialog.show();
                    }
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        spotsDialog.dismiss();
                        path = null;
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        spotsDialog.dismiss();
                        path  = file.getAbsolutePath();
                    }

                    @Override
                    public void onAfter(int id) {
                        // This runs after onResponse or onError has already updated path, so the
                        // toast reports the outcome of this attempt.
                        ToastUtil.showToast(path != null ? "下载完成" : "下载失败");
                    }
                });
    }



    //Android获取一个用于打开PDF文件的intent
    public Intent getPdfFileIntent( String path){

        // A VIEW intent with the DEFAULT category and the PDF MIME type lets the system choose an
        // installed app that handles PDFs. NEW_TASK starts that app in its own task.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(path));
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }
}
