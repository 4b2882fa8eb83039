/*
 * Base of every screen test. It runs them under Robolectric against a local BackendServer and
 * routes all HTTP and HTTPS traffic to that server through the JVM's proxy properties. Before each
 * test it reuses or restarts the server, clears the cached preferences and pauses the
 * choreographer. The helpers then drive screens the way a user would: start an activity, type,
 * click, then either settle for a fixed time or wait for a condition while pumping the main
 * looper. Results pass from one screen to the next through Robolectric's queue of started intents.
 */
package com.belberio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.activity.Activity_info_detail;
import com.belberio.activity.LoginActivity;
import com.belberio.bean.DeviceBean;
import com.belberio.utils.PreferenceUtil;
import com.ccsc.belberio.R;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/**
 * Starts the backend stand-in (fresh data for each test class) and points the app at it through the HTTP and HTTPS
 * proxy settings; the JVM trusts the stand-in's certificate.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Data file the server is seeded from when a test class starts.
     */
    static final String DATA = "stubs/backend-data.json";
    /**
     * Shared across all tests in the JVM; it is replaced whenever a different test class runs or a
     * test has spoiled it.
     */
    private static BackendServer server;
    /**
     * Test class the running server was started for; null means it must be restarted before the
     * next test.
     */
    private static Class<?> serverFor;

    @Before
    public void startBackend() throws Exception {
        // Only a new test class or a spoiled server triggers a restart, so tests within one class
        // see each other's changes to the data.
        if (server == null || serverFor != getClass()) {
            useBackend(DATA);
        }
        // Sets PreferenceUtil's static mSharedPreferences field back to null before each test, so
        // nothing an earlier test left in that static field is carried over.
        Field prefs = PreferenceUtil.class.getDeclaredField("mSharedPreferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // With the choreographer paused, frames and animations run only when a test drives them;
        // AppStart depends on this.
        ShadowChoreographer.setPaused(true);
    }

    /** Restarts the stand-in on the given data file; it keeps serving this test class. */
    protected void useBackend(String dataFile) throws Exception {
        if (server != null) {
            server.stop();
        }
        // Port 0 lets the server take a free port, which getPort then reports for the proxy
        // settings.
        server = BackendServer.start(0, dataFile);
        serverFor = getClass();
        // With both schemes proxied to the local server, every request the app makes, to any host,
        // is answered from the data file.
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getPort()));
        }
        System.setProperty("javax.net.ssl.trustStore", BackendServer.keyStore());
        System.setProperty("javax.net.ssl.trustStorePassword", BackendServer.KEYSTORE_PASSWORD);
    }

    /** Stops the stand-in: nothing answers until the next test starts it again. */
    protected static void stopBackend() {
        // Clearing serverFor makes the next test's @Before start a fresh server.
        server.stop();
        serverFor = null;
    }

    /** From here on the stand-in answers every request with an empty body; the next test starts it afresh. */
    protected static void answerEmpty() {
        server.answerEmpty();
        serverFor = null;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (answers arrive on okhttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 s. Each round idles the main looper for 20 ms, runs the posted
        // callbacks, checks the condition, then sleeps so network threads can deliver their
        // answers.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /**
     * Pumps the main looper for a fixed 400 ms with no condition; used after steps whose effects
     * are posted but not directly observable.
     */
    protected static void settle() {
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // Runs the activity through create, start and resume, then lets whatever it posted on the
        // main looper run.
        controller.setup();
        settle();
        return controller.get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    /** Starts the screen that the last started intent named, as the system would. */
    protected static Activity startNext(Class<? extends Activity> expected) {
        // Taking the intent removes it from the queue, so each started screen is checked and
        // started exactly once.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName());
        }
        return start(expected, next);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
    }

    /** Signs in through the login screen, as the user does, until it closes to open the main screen. */
    protected static void logIn(String user, String password) {
        // The button is clicked without settle because the waitFor below pumps the looper until
        // the login answer closes the screen.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, user);
        type(login, R.id.et_psd, password);
        login.findViewById(R.id.bt_login).performClick();
        waitFor(login::isFinishing);
    }

    /** Signs in; returns the main screen it opens. */
    protected static Activity signIn(String user, String password) {
        logIn(user, password);
        return startNext(FragmentMainActivity.class);
    }

    /** From the device tab, taps the logger's row and opens its details, as the user does. */
    protected static Activity openDetail(Activity main, String device) {
        click(main, R.id.rb_device);
        ListView list = main.findViewById(R.id.lv_device);
        waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Clicks every row whose device number matches; the next started intent must then be
            // the detail screen.
            if (device.equals(((DeviceBean.ResultCode) list.getAdapter().getItem(i)).shebeibianhao)) {
                list.performItemClick(null, i, 0);
            }
        }
        return startNext(Activity_info_detail.class);
    }

    /** Asks the stand-in directly (what it now holds), through the same proxy setting. */
    protected static String backend(String pathAndQuery) throws Exception {
        // The host name never resolves directly; the proxy properties send the request to the
        // local server, so this reads the server's current data.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.api-host.example" + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
