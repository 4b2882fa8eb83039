/*
 * Checks the login screen. An empty username and then an empty password are refused with toasts,
 * and a wrong password is refused once the server answers. The right password with "remember"
 * checked finishes login and opens the main screen. Opening login again must refill both fields
 * and the checkbox. A second test signs in and loads the device list with the HTTP proxy port
 * pointing at a closed socket.
 */
package com.belberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.belberio.activity.LoginActivity;
import com.ccsc.belberio.R;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void signInRefusesEmptyAndWrongThenOpensMainAndRemembers() {
        LoginActivity login = start(LoginActivity.class);
        // With both fields blank the username check fires first; the password message appears only
        // after a username is typed.
        click(login, R.id.bt_login);
        assertEquals("请输入用户名", toast());
        type(login, R.id.et_phone, "zhangsan");
        click(login, R.id.bt_login);
        assertEquals("请输入密码", toast());
        type(login, R.id.et_psd, "wrong");
        click(login, R.id.bt_login);
        // The wrong-password refusal depends on the server's answer, so it is awaited rather than
        // read straight away.
        waitFor(() -> "登陆失败,请检查账号和网络".equals(toast()));

        type(login, R.id.et_psd, "123456");
        ((android.widget.CheckBox) login.findViewById(R.id.cb_remember_psd)).setChecked(true);
        click(login, R.id.bt_login);
        waitFor(login::isFinishing);
        startNext(FragmentMainActivity.class);

        LoginActivity again = start(LoginActivity.class);
        assertEquals("zhangsan", text(again, R.id.et_phone));
        assertEquals("123456", text(again, R.id.et_psd));
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.cb_remember_psd)).isChecked());
    }

    @Test
    public void signInAndDeviceListNeedNoPlainHttp() throws Exception {
        useBackend(DATA); // a new stand-in: no connection is kept from earlier requests
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 takes a free loopback port, and closing the socket at the end of this
        // block leaves that port with no listener, so connections through the proxy are refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try { // plain HTTP now reaches nothing: the password goes over https or not at all
            Activity main = signIn("zhangsan", "123456");
            click(main, R.id.rb_device);
            ListView list = main.findViewById(R.id.lv_device);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        } finally {
            // The earlier proxy port is put back in finally, so later tests keep their route even
            // when this one fails.
            System.setProperty("http.proxyPort", port);
        }
    }
}
