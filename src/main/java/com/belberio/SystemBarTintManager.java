/*
 * Gives a translucent status bar the title bar's color by laying a colored View over the status
 * bar area. The constructor does all the setup, and it only acts on Android 4.4 or later when the
 * window already has FLAG_TRANSLUCENT_STATUS, so that flag must be set before construction. After
 * that, setStatusBarTintEnabled shows the view and setStatusBarTintResource colors it; both do
 * nothing when setup was skipped.
 */
package com.belberio;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 透明状态栏下，在状态栏位置放一个着色的View，使状态栏显示标题栏的颜色
 */
public class SystemBarTintManager {
    private final Activity mActivity;
    private View mStatusBarTintView;
    /**
     * Stays false below KitKat or without the translucent flag, which leaves mStatusBarTintView
     * null; every method checks this flag first.
     */
    private boolean mStatusBarAvailable;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
        Window win = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            mStatusBarAvailable = (win.getAttributes().flags & bits) != 0;
        }
        if (mStatusBarAvailable) {
            // The height is the system status_bar_height dimension, so the tint view covers
            // exactly the bar.
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = activity.getResources().getDimensionPixelSize(resId);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.TOP;
            mStatusBarTintView = new View(activity);
            mStatusBarTintView.setLayoutParams(params);
            // The view starts hidden, but the content padding below applies anyway, so content is
            // offset by the bar height whether or not the tint is shown.
            mStatusBarTintView.setVisibility(View.GONE);
            ((ViewGroup) win.getDecorView()).addView(mStatusBarTintView);
            // 内容从着色条下方开始，标题栏不被遮住
            win.getDecorView().findViewById(android.R.id.content).setPadding(0, height, 0, 0);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (mStatusBarAvailable) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        // 导航栏保持系统颜色
    }

    public void setStatusBarTintResource(int res) {
        if (mStatusBarAvailable) {
            // res is a color resource ID; it is resolved to a color value and set as the view's
            // background.
            mStatusBarTintView.setBackgroundColor(mActivity.getResources().getColor(res));
        }
    }
}
