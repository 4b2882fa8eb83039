/*
 * Drives the registration screen end to end under Robolectric. The first test submits mismatched
 * passwords and expects the refusal toast. It then corrects them, picks a gallery photo through
 * the avatar popup, registers, and signs in with the new account. The second test registers
 * without a photo or email and checks the stored user through a backend query. Both wait for the
 * registration screen to finish before reading the success toast.
 */
package com.belberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.belberio.activity.LoginActivity;
import com.belberio.activity.RegistActivity;
import com.ccsc.belberio.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

public class RegisterTest extends AppTestBase {

    @Test
    public void brokenRuleIsRefusedThenFormWithGalleryPhotoRegistersUserWhoCanSignIn() throws Exception {
        // Storage is marked mounted before the activity exists, so anything it checks while being
        // created already sees mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RegistActivity regist = start(RegistActivity.class);
        type(regist, R.id.et_user_name, "zhaoliu01");
        type(regist, R.id.et_real_name, "赵六");
        type(regist, R.id.et_psd, "liu_6666");
        // The confirmation differs from the password only in its last digit, so the first submit
        // must be refused with the mismatch toast.
        type(regist, R.id.et_confirm_psd, "liu_6667");
        type(regist, R.id.et_phone, "13600136001");
        type(regist, R.id.et_email, "zhaoliu@example.com");
        type(regist, R.id.et_company, "广州冷链");
        click(regist, R.id.tv_comfirm);
        assertEquals("密码输入不一致", toast());

        type(regist, R.id.et_confirm_psd, "liu_6666");
        click(regist, R.id.iv_head);
        // The avatar click opens a popup window; its gallery entry must start a pick-for-result
        // intent, which is checked next.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_mobile_get_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(regist).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // An 8 by 8 PNG is registered as the stream behind a media URI, so the activity has a real
        // image to decode when the pick result arrives.
        Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(regist).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        click(regist, R.id.tv_comfirm);
        // Registration completes asynchronously; waiting until the screen is finishing makes sure
        // the toast read next is the success one.
        waitFor(regist::isFinishing);
        assertEquals("注册成功", toast());
        startNext(LoginActivity.class);
        Activity main = signIn("zhaoliu01", "liu_6666");
        // The phone number shows only once the main screen has loaded the user's data, so it is
        // polled before the user name is checked.
        waitFor(() -> "13600136001".equals(text(main, R.id.tv_phone)));
        assertEquals("zhaoliu01", text(main, R.id.tv_user));
    }

    @Test
    public void formWithoutPhotoRegistersUser() throws Exception {
        RegistActivity regist = start(RegistActivity.class);
        type(regist, R.id.et_user_name, "qianqi01");
        type(regist, R.id.et_real_name, "钱七");
        type(regist, R.id.et_psd, "qian_7777");
        type(regist, R.id.et_confirm_psd, "qian_7777");
        type(regist, R.id.et_phone, "13600136007");
        // Email is never typed here, so this test shows the field is optional.
        type(regist, R.id.et_company, "广州冷链");
        click(regist, R.id.tv_comfirm);
        waitFor(regist::isFinishing);
        assertEquals("注册成功", toast());
        // Looks the user up with the new credentials and expects the real name in the response,
        // proving the record was stored.
        assertTrue(backend("/json/04_00_tb_admin_return.php?admin_user=qianqi01&admin_pass=qian_7777").contains("钱七"));
    }
}
