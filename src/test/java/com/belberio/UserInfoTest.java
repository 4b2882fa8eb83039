package com.belberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.belberio.activity.Userinfo_Activity;
import com.ccsc.belberio.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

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
        type(info, R.id.et_email, "zhangsan@");
        click(info, R.id.tv_comfirm);
        assertEquals("请填写正确的邮箱", toast());
        String user = "/json/04_00_tb_admin_return.php?admin_user=zhangsan&admin_pass=123456";
        assertFalse(backend(user).contains("张三丰"));

        type(info, R.id.et_email, "zs@example.com");
        type(info, R.id.et_company_address, "北京市朝阳区建国路2号");
        click(info, R.id.tv_comfirm);
        waitFor(() -> "修改成功".equals(toast()));
        String saved = backend(user);
        assertTrue(saved, saved.contains("\"admin_realname\":\"张三丰\"") && saved.contains("\"admin_mailbox\":\"zs@example.com\"")
                && saved.contains("北京市朝阳区建国路2号"));
    }
}
