/*
 * Opens screens directly rather than through the main screen and checks what each shows. From the
 * device list, the real-time screen must have eight rows. The order line image must be 800 pixels
 * wide, payment and thermometer details must show their titles, and the blank screen must finish
 * by itself. Photo uploads go through the take-photo screen's popup menu, once from the gallery
 * and once from the camera. Each must reach the backend byte for byte as saved on external storage
 * and move the waybill to state 2. The second test feeds photos that cannot be read or saved and
 * expects the waybill to stay at state 0.
 */
package com.belberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import com.belberio.activity.Activity_order_info_;
import com.belberio.activity.Activity_pay;
import com.belberio.activity.Activity_realtime_info;
import com.belberio.activity.Activity_take_photo;
import com.belberio.activity.Activity_therm_detail;
import com.belberio.activity.BlankActivity;
import com.belberio.activity.Mydevices;
import com.belberio.utils.PreferenceUtil;
import com.ccsc.belberio.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

public class HostScreensTest extends AppTestBase {

    @Test
    public void screensNothingOpensShowTheirDataUploadPhotosAndClose() throws Exception {
        Activity devices = start(Mydevices.class);
        assertEquals("我的设备", text(devices, R.id.tv_titles));
        click(devices, R.id.tv_info);
        ListView rows = startNext(Activity_realtime_info.class).findViewById(R.id.lv_realtime_info);
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        // This view is a plain ListView with no pull header, so all eight adapter items are
        // readings and child 0 is a data row.
        assertEquals(8, rows.getAdapter().getCount());
        assertEquals("设备名称：12346", text(rows.getChildAt(0), R.id.tv_device));
        assertEquals("时间：2016-10-25 18:20:00", text(rows.getChildAt(0), R.id.tv_time));

        ImageView line = start(Activity_order_info_.class).findViewById(R.id.iv_line);
        waitFor(() -> line.getDrawable() instanceof BitmapDrawable);
        assertEquals(800, ((BitmapDrawable) line.getDrawable()).getBitmap().getWidth());

        // Storage state and saved login values are set before the photo screen starts, so they are
        // in place from its first lifecycle call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceUtil.putString(app(), "admin_user", "zhangsan");
        PreferenceUtil.putString(app(), "psd", "123456");
        Activity photo = start(Activity_take_photo.class, new Intent(app(), Activity_take_photo.class).putExtra("danhao", "YD100002"));
        // The gallery path gets a real 120 by 80 PNG as a file URI, while the camera path below
        // gets a 64 by 48 bitmap in the "data" extra.
        File picked = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", picked);
        upload(photo, R.id.tv_mobile_get_pic, new Intent().setData(Uri.fromFile(picked)));
        upload(photo, R.id.tv_take_photo, new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));

        assertEquals("支付", text(start(Activity_pay.class), R.id.tv_titles));
        assertEquals("温度仪详情", text(start(Activity_therm_detail.class), R.id.tv_titles));
        Activity blank = start(BlankActivity.class);
        // Nothing is clicked here; the screen must finish on its own.
        waitFor(blank::isFinishing);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photosThatCannotBeReadOrSavedUploadNothingAndKeepTheScreen() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceUtil.putString(app(), "admin_user", "zhangsan");
        PreferenceUtil.putString(app(), "psd", "123456");
        Activity photo = start(Activity_take_photo.class, new Intent(app(), Activity_take_photo.class).putExtra("danhao", "YD100003"));
        // An empty file with a .png name gives the gallery path a URI that does not decode as an
        // image.
        File notAnImage = File.createTempFile("picked", ".png");
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        pick(photo, R.id.tv_mobile_get_pic, new Intent().setData(Uri.fromFile(notAnImage)));
        // With external storage pointing at a plain file, saving the camera bitmap cannot succeed;
        // the next pick then runs with storage reported as unmounted.
        ShadowEnvironment.setExternalStorageDirectory(notAnImage.toPath());
        pick(photo, R.id.tv_take_photo, shot);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        pick(photo, R.id.tv_take_photo, shot);
        // Lets pending work from the three picks run before the backend is queried.
        settle();
        Locale.setDefault(Locale.US);
        String waybill = backend("/json/13_01_tb_yundan_return.php?danhao=YD100003");
        // A successful upload would have moved the waybill to state 2, as upload checks, so "0"
        // means none of the three attempts got through.
        assertTrue(waybill, waybill.contains("\"state\":\"0\""));
    }

    /**
     * Opens the menu by tapping the photo, taps the gallery or camera item in the latest popup,
     * then returns RESULT_OK with the given intent to whatever that item started for a result; it
     * does not wait afterwards.
     */
    private static void pick(Activity photo, int menuItem, Intent result) {
        click(photo, R.id.iv_photo);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(menuItem).performClick();
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    /** Picks from the photo menu, hands back what the gallery or camera gives; the stand-in then holds the saved photo. */
    private static void upload(Activity photo, int menuItem, Intent result) throws Exception {
        pick(photo, menuItem, result);
        // The newest file in "cccc58" is taken as the photo just saved; if the folder did not
        // exist, listFiles would return null and the stream would throw.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "cccc58").listFiles();
        File last = Arrays.stream(saved).max(Comparator.comparingLong(File::lastModified)).get();
        String expected = new String(Files.readAllBytes(last.toPath()), StandardCharsets.UTF_8);
        // The backend copy is polled until it matches the saved bytes; the checked exception is
        // wrapped because the condition lambda cannot throw it.
        waitFor(() -> {
            try {
                return backend("/json/bmp_yundan.php?danhao=YD100002").equals(expected);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The waybill number is fixed to YD100002, the one the first test opens the photo screen
        // with.
        assertTrue(backend("/json/13_01_tb_yundan_return.php?danhao=YD100002").contains("\"state\":\"2\""));
    }
}
