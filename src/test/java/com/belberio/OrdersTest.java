/*
 * Walks the order flow from the order tab, which lists three waybills, the first with a stamp. On
 * the first, unloaded order, showing the picture is refused, loading is confirmed and the backend
 * must reach state 1 before delivering opens the photo screen. The second, already loaded order is
 * delivered with a gallery photo, reaching state 2. Reopened, it shows the 120-pixel photo and
 * downloads a PDF naming the waybill. A second test expects a failed download to close its dialog
 * with a toast, and an empty details answer to give a no-data toast.
 */
package com.belberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belberio.activity.Activity_download;
import com.belberio.activity.Activity_order_info;
import com.belberio.activity.Activity_show_picture;
import com.belberio.activity.Activity_take_picture;
import com.ccsc.belberio.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrdersTest extends AppTestBase {

    @Test
    public void listThenLoadDeliverWithPhotoShowPhotoAndDownloadPdf() throws Exception {
        Activity main = signIn("zhangsan", "123456");
        click(main, R.id.rb_order);
        ListView orders = main.findViewById(R.id.lv_order);
        // Besides three adapter items, at least one row must be laid out, because getChildAt only
        // returns rows that are on screen.
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 3 && orders.getChildCount() > 0);
        assertEquals("运输单号：YD100003", text(orders.getChildAt(0), R.id.tv_device_num));
        assertEquals(View.VISIBLE, orders.getChildAt(0).findViewById(R.id.tv_stamp).getVisibility());

        Activity order = open(orders, 0);
        assertEquals("未装车", text(order, R.id.tv_truck_loading));
        click(order, R.id.tv_show_picture);
        assertEquals("未上传图片", toast());
        click(order, R.id.tv_truck_loading);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        waitFor(() -> state("YD100003").equals("1"));
        Activity loaded = order;
        // once the server took the loading, delivering goes on to the photo, on the same screen
        waitFor(() -> {
            click(loaded, R.id.tv_deliver);
            return shadowOf(app()).peekNextStartedActivity() != null;
        });
        startNext(Activity_take_picture.class);

        order = open(orders, 1);
        assertEquals("已装车", text(order, R.id.tv_truck_loading));
        click(order, R.id.tv_deliver);
        Activity camera = startNext(Activity_take_picture.class);
        click(camera, R.id.iv_photo);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_mobile_get_pic).performClick();
        // The pick intent is kept both to check ACTION_PICK and to return the photo against it.
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> camera.findViewById(R.id.tv_success).getVisibility() == View.VISIBLE);
        // Once the success label shows, the backend must already hold state 2 for this waybill.
        assertEquals("2", state("YD100002"));

        order = open(orders, 1);
        assertEquals("已运达", text(order, R.id.tv_deliver));
        click(order, R.id.tv_show_picture);
        ImageView shown = startNext(Activity_show_picture.class).findViewById(R.id.iv_show_picture);
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
        assertEquals(120, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        click(order, R.id.tv_download);
        Activity download = startNext(Activity_download.class);
        click(download, R.id.tv_download);
        waitFor(() -> "下载完成".equals(toast()));
        // ISO-8859-1 maps every byte to one character, so the binary parts of the PDF read without
        // decoding errors.
        String pdf = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "podata.pdf").toPath()), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("Waybill YD100002"));
    }

    @Test
    public void failedDownloadAndEmptyDetailsAnswerAreShownAsSuch() throws Exception {
        Activity download = start(Activity_download.class, new Intent(app(), Activity_download.class).putExtra("danhao", "YD100002"));
        // The backend stops after the screen has started but before the click, so only the
        // download request fails.
        stopBackend();
        click(download, R.id.tv_download);
        waitFor(() -> "下载失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        useBackend(DATA);
        // The backend is restarted first, then set to answer empty, so the details screen gets a
        // reply with no data rather than no reply.
        answerEmpty();
        start(Activity_order_info.class, new Intent(app(), Activity_order_info.class).putExtra("danhao", "YD100002"));
        waitFor(() -> "无数据".equals(toast()));
    }

    /** Taps the order list's row and waits for the details the screen it opens loads. */
    private static Activity open(ListView orders, int row) {
        shadowOf(orders).performItemClick(row);
        Activity order = startNext(Activity_order_info.class);
        // The label gets its "运输单号" prefix only after the details load, so this wait marks the
        // screen as filled.
        waitFor(() -> text(order, R.id.tv_deliver_num).startsWith("运输单号"));
        return order;
    }

    private static String state(String danhao) {
        try {
            String json = backend("/json/13_01_tb_yundan_return.php?danhao=" + danhao);
            // The greedy leading ".*" makes the capture the last "state" digit in the answer; with
            // no match replaceAll returns the whole JSON, so a waiting comparison simply keeps
            // polling.
            return json.replaceAll(".*\"state\":\"(\\d)\".*", "$1");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
