/*
 * Binds loggers to the signed-in account from the bind screen, first by a typed number and then by
 * a QR code read through the scan screen. The scan path feeds the camera a generated preview frame
 * and hands the scan result back by hand. Each outcome is checked in the app, through a toast or
 * the screen closing, and in the backend's device list. A second test shows that an empty answer
 * leaves the bind screen open with a failure toast.
 */
package com.belberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.belberio.activity.Activity_binddevice;
import com.belberio.activity.Activity_scan;
import com.belberio.activity.Activity_thermograph;
import com.ccsc.belberio.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class BindDeviceTest extends AppTestBase {

    /** A preview frame (NV21: luminance first) of the given size showing a QR code of the text. */
    private static byte[] frameWithQrCode(String text, Camera.Size size) throws Exception {
        // The code is drawn as a square in the frame's top-left corner, as big as the shorter side
        // allows.
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds width×height luminance bytes followed by half as many chroma bytes, so a
        // 640×480 frame is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Everything starts white (255); only the luminance bytes of dark modules are then set to
        // black.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    frame[y * size.width + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void bindsByTypedNumberAndByScannedQrCode() throws Exception {
        Activity main = signIn("zhangsan", "123456");
        click(main, R.id.tv_thermograph);
        Activity thermograph = startNext(Activity_thermograph.class);
        click(thermograph, R.id.iv_del);
        Activity bind = startNext(Activity_binddevice.class);
        // With the number field still empty, the screen toasts a request for a number and sends
        // nothing.
        click(bind, R.id.tv_confirm);
        assertEquals("请输入设备号", toast());
        type(bind, R.id.et_num, "12348");
        click(bind, R.id.tv_confirm);
        waitFor(() -> "绑定失败".equals(toast()));
        // 12348 already belongs to another account, whose device list still holds it after the
        // refused bind.
        assertTrue(backend("/json/00_01_tb_shebeidongtai.php?admin_user=lisi001&admin_pass=654321").contains("\"12348\""));
        type(bind, R.id.et_num, "55501");
        click(bind, R.id.tv_confirm);
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", toast());
        assertTrue(backend("/json/00_01_tb_shebeidongtai.php?admin_user=zhangsan&admin_pass=123456").contains("\"55501\""));

        click(thermograph, R.id.iv_del);
        Activity bindScanned = startNext(Activity_binddevice.class);
        click(bindScanned, R.id.iv_scan);
        // The scan button starts the scanner for a result; the intent is kept so the result can be
        // routed back to the bind screen.
        ShadowActivity.IntentForResult scanFor = shadowOf(bindScanned).getNextStartedActivityForResult();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera at index 0 so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        // Any media the app asks a MediaPlayer to play gets a 200 ms length and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        Activity_scan scan = start(Activity_scan.class, scanFor.intent);
        // QRCodeView asks the camera for a one-shot preview frame 1.5 s after startSpot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The scanner's camera is private to the view, so reflection gets the object that the
        // preview callback is fired on.
        Camera camera = ReflectionHelpers.getField(scan.findViewById(R.id.zbarview), "mCamera");
        shadowOf(camera).invokePreviewCallback(frameWithQrCode("55502", camera.getParameters().getPreviewSize()));
        waitFor(scan::isFinishing);
        // Robolectric does not route results between activities, so the scanner's result code and
        // intent are delivered to the bind screen by hand.
        shadowOf(bindScanned).receiveResult(scanFor.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("55502", text(bindScanned, R.id.et_num));
        click(bindScanned, R.id.tv_confirm);
        waitFor(bindScanned::isFinishing);
        assertTrue(backend("/json/00_01_tb_shebeidongtai.php?admin_user=zhangsan&admin_pass=123456").contains("\"55502\""));
    }

    @Test
    public void emptyAnswerToBindingSaysItFailed() throws Exception {
        // Set before the screen starts, so the bind request gets an empty body.
        answerEmpty();
        Activity bind = start(Activity_binddevice.class);
        type(bind, R.id.et_num, "55501");
        click(bind, R.id.tv_confirm);
        waitFor(() -> "绑定失败".equals(toast()));
        assertFalse(bind.isFinishing());
    }
}
