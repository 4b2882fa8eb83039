/*
 * Covers the main screen after sign-in. Each tab button adds its fragment on first use and hides
 * all the others. The home tab shows the user, phone, banner and an alarm ticker whose first item
 * opens that device's details. The mine tab leads to help, expiring devices and logout. The ticker
 * and the expiring-devices screen are also run against a stopped or empty backend and must stay
 * open. Logout asks for confirmation, finishes the main screen and reopens login with the password
 * empty and "remember" unchecked, though it had been checked.
 */
package com.belberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belberio.activity.Activity_device_deadline;
import com.belberio.activity.Activity_help;
import com.belberio.activity.Activity_info_detail;
import com.belberio.activity.LoginActivity;
import com.belberio.bean.MainBean;
import com.ccsc.belberio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class MainScreenTest extends AppTestBase {

    @Test
    public void tabsSwitchAndHomeShowsUserBannerAndTickerThatOpensTheLogger() {
        Activity main = signIn("zhangsan", "123456");
        // After clicking buttons[b], the visible fragment is tabs[(b + 1) % 4]: order shows
        // MainTab02, device MainTab03, mine MainTab04 and home wraps back to MainTab01.
        Class<?>[] tabs = {MainTab01.class, MainTab02.class, MainTab03.class, MainTab04.class};
        int[] buttons = {R.id.rb_order, R.id.rb_device, R.id.rb_mine, R.id.rb_home};
        for (int b = 0; b < buttons.length; b++) {
            click(main, buttons[b]);
            List<Fragment> shown = main.getFragmentManager().getFragments();
            // Home is there from the start and each new tab adds one fragment, so the counts are
            // 2, 3, then 4; going back home adds none, so it stays at 4.
            assertEquals(b < 3 ? b + 2 : 4, shown.size());
            for (Fragment f : shown) {
                // The fragment's class name is the failure message, and only the fragment matching
                // the clicked button may be unhidden.
                assertEquals(f.getClass().getSimpleName(), f.getClass() == tabs[(b + 1) % 4], !f.isHidden());
            }
        }

        assertEquals("zhangsan", text(main, R.id.tv_user));
        assertEquals("13800138000", text(main, R.id.tv_phone));
        ViewPager banner = main.findViewById(R.id.homePager);
        waitFor(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        ViewGroup ticker = main.findViewById(R.id.marqueeView1);
        waitFor(() -> ticker.getChildCount() == 3);
        TextView first = (TextView) ticker.getChildAt(0);
        // The pattern leaves the middle open, so any time text between the device and the alarm
        // matches.
        assertTrue(first.getText().toString(), first.getText().toString().matches("设备12345 .* 高温报警：温度9.2℃，电量83%"));
        ViewFlipper flipper = (ViewFlipper) ticker;
        // the host leaves the window GONE (no traversal runs while the choreographer is paused); a phone shows it
        main.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Idling one flip interval plus 100 ms advances the flipper exactly once, from child 0 to
        // child 1; two flips would need twice the interval.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(flipper.getFlipInterval() + 100));
        assertEquals(1, flipper.getDisplayedChild());
        first.performClick();
        Activity detail = startNext(Activity_info_detail.class);
        assertEquals("12345", detail.getIntent().getStringExtra("device_num"));
        ListView rows = ((PullToRefreshListView) detail.findViewById(R.id.lv_realtime_info)).getRefreshableView();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        // Adapter item 1 is the first reading, since the pull list's header is item 0.
        assertEquals("12345", ((MainBean.ResultCode) rows.getAdapter().getItem(1)).shebeibianhao);
    }

    @Test
    public void tickerWithoutAnswerStaysEmptyWhileTheClockRunsPastItsFlips() {
        // Only the login happens here; the main screen is started after the backend is stopped, so
        // every request it makes fails.
        logIn("zhangsan", "123456");
        stopBackend();
        Activity main = startNext(FragmentMainActivity.class);
        main.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Ten seconds of the paused clock lets any scheduled flips fire over an empty ticker,
        // which must neither crash the screen nor gain children.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(main.isFinishing());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.marqueeView1)).getChildCount());
    }

    @Test
    public void helpOpensFromMineAndShowsTheHelpText() {
        Activity main = signIn("zhangsan", "123456");
        click(main, R.id.rb_mine);
        click(main, R.id.tv_help);
        Activity help = startNext(Activity_help.class);
        assertEquals("帮助", text(help, R.id.tv_titles));
        // The help text is searched across the whole view tree by exact match, not through a view
        // id.
        assertTrue(contains(help.getWindow().getDecorView(), help.getString(R.string.help_text)));
    }

    @Test
    public void expiringLoggersListTheOneNearExpiryAndTheTotal() {
        Activity main = signIn("zhangsan", "123456");
        click(main, R.id.rb_mine);
        click(main, R.id.tv_device_deadline);
        Activity deadline = startNext(Activity_device_deadline.class);
        waitFor(() -> text(deadline, R.id.tv_device_total).equals("即将到期设备：1台"));
        ListView list = ((PullToRefreshListView) deadline.findViewById(R.id.lv_device_deadline)).getRefreshableView();
        // Headers and footers are subtracted so only data rows are counted; the first data row
        // sits at index getHeaderViewsCount().
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("设备编号：12346", text(row, R.id.tv_device_num));
        // Only the "20" prefix of the year is fixed, not the rest of the date.
        assertTrue(text(row, R.id.tv_dead_line).startsWith("到期日期：20"));
    }

    @Test
    public void expiringLoggersEmptyAnswerThenPullsKeepTheScreen() throws Exception {
        // The empty answer is set before the screen starts, so its first load already gets it.
        answerEmpty();
        Activity deadline = start(Activity_device_deadline.class);
        waitFor(() -> "无到期设备提示".equals(toast()));
        PullToRefreshListView list = deadline.findViewById(R.id.lv_device_deadline);
        // The refresh listener is read from the "mOnRefreshListener2" field, so both pull
        // directions run without touch gestures.
        PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        pull.onPullDownToRefresh(list);
        pull.onPullUpToRefresh(list);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(deadline.isFinishing());
    }

    @Test
    public void logOutReturnsToLoginWithThePasswordForgotten() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, "zhangsan");
        type(login, R.id.et_psd, "123456");
        ((CheckBox) login.findViewById(R.id.cb_remember_psd)).setChecked(true);
        click(login, R.id.bt_login);
        waitFor(login::isFinishing);
        Activity main = startNext(FragmentMainActivity.class);
        click(main, R.id.rb_mine);
        click(main, R.id.tv_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要注销吗？", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_positive).performClick();
        settle();
        assertTrue(main.isFinishing());
        LoginActivity again = (LoginActivity) startNext(LoginActivity.class);
        assertEquals("", text(again, R.id.et_psd));
        assertFalse(((CheckBox) again.findViewById(R.id.cb_remember_psd)).isChecked());
    }

    /**
     * Depth-first search that returns true at the first TextView whose whole text equals the given
     * string; leaves that are not TextViews give false.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
