// Stand-in for the zxing-based CaptureActivity library (not served here): a scanner screen that
// scans with ZBarView and returns the decoded text under the extra "codedContent".
package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

public class CaptureActivity extends Activity implements QRCodeView.Delegate {

    private ZBarView mQRCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");
        mQRCodeView = new ZBarView(this, null);
        mQRCodeView.setDelegate(this);
        setContentView(mQRCodeView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Only the decoded text goes back. The library's CaptureActivity also puts the scanned
        // bitmap in the result under codedBitmap, and this stub never sets that extra.
        setResult(RESULT_OK, new Intent().putExtra("codedContent", result));
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }
}
