/*
 * Tests the user info screen. It checks the loaded values for a signed-in user and that an invalid
 * email is refused before anything reaches the backend. Valid edits are then saved and read back
 * from the backend. The second test first changes the password and checks that a later save still
 * works under the new password. It then feeds an unreadable gallery pick and expects the screen to
 * stay open.
 */
package com.belberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.belberio.activity.Userinfo_Activity;
import com.ccsc.belberio.R;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UserInfoTest extends AppTestBase {

    @Test
    public void shownThenBadEmailRefusedThenChangesSaved() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = signIn("zhangsan", "123456");
        click(main, R.id.rb_mine);
        click(main, R.id.tv_userinfo);
        Activity info = startNext(Userinfo_Activity.class);
        waitFor(() -> text(info, R.id.tv_user_name).equals("zhangsan"));
        assertEquals("张三", text(info, R.id.et_real_name));
        assertEquals("13800138000", text(info, R.id.tv_tel));
        assertEquals("zhangsan@example.com", text(info, R.id.et_email));
        assertEquals("北京冷链物流有限公司", text(info, R.id.et_company));
        assertEquals("010-62345678", text(info, R.id.et_company_tel));

        type(info, R.id.et_real_name, "张三丰");
        // 'zhangsan@' has no domain, so the email check refuses the form.
        type(info, R.id.et_email, "zhangsan@");
        click(info, R.id.tv_comfirm);
        assertEquals("请填写正确的邮箱", toast());
        String user = "/json/04_00_tb_admin_return.php?admin_user=zhangsan&admin_pass=123456";
        // The backend must still hold the old real name, proving the refused form was never
        // submitted.
        assertFalse(backend(user).contains("张三丰"));

        type(info, R.id.et_email, "zs@example.com");
        type(info, R.id.et_company_address, "北京市朝阳区建国路2号");
        click(info, R.id.tv_comfirm);
        waitFor(() -> "修改成功".equals(toast()));
        String saved = backend(user);
        assertTrue(saved, saved.contains("\"admin_realname\":\"张三丰\"") && saved.contains("\"admin_mailbox\":\"zs@example.com\"")
                && saved.contains("北京市朝阳区建国路2号"));
    }

    /**
     * Native graphics make Bitmap decoding real, so the picked bytes below actually fail to
     * decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutStoredPhotoSavedThenSavedAgainAfterPasswordChangeAndUnreadablePickKeepsScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logIn("wangwu", "123456");
        Activity info = start(Userinfo_Activity.class);
        waitFor(() -> text(info, R.id.tv_user_name).equals("wangwu"));
        type(info, R.id.et_newpsd, "wang_777");
        type(info, R.id.et_repeat_psd, "wang_777");
        click(info, R.id.tv_comfirm);
        waitFor(() -> "修改成功".equals(toast()));
        // Toasts are cleared so the wait below sees only the second save's toast, not the first
        // success.
        ShadowToast.reset();
        type(info, R.id.et_real_name, "王五五");
        click(info, R.id.tv_comfirm);
        waitFor(() -> toast() != null);
        assertEquals("修改成功", toast());
        // Queried with the new password: the rename was stored for the account whose password had
        // just changed.
        assertTrue(backend("/json/04_00_tb_admin_return.php?admin_user=wangwu&admin_pass=wang_777").contains("王五五"));

        click(info, R.id.iv_head);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_mobile_get_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8");
        // The registered bytes are plain text, not an image; receiving them as the pick result
        // must leave the screen open.
        shadowOf(app().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream("no picture".getBytes()));
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertFalse(info.isFinishing());
    }
}
