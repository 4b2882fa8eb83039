/*
 * Renders the login screen and the signed-in main screen into fixed 480×800 bitmaps and writes
 * them as PNG files. It must first wait for the banner's pictures and for its scroll to settle.
 * The paused choreographer set up by the base class means nothing draws or scrolls unless the test
 * drives it.
 */
package com.belberio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.belberio.activity.LoginActivity;
import com.ccsc.belberio.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher screen under Robolectric against the backend stand-in, then the main screen after
 * signing in; saves what each shows as target/login.png and target/main.png. Run it with
 * mvn -B test -Dtest=AppStart (README).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        save(start(LoginActivity.class), "target/login.png");
        Activity main = signIn("zhangsan", "123456");
        ViewPager banner = main.findViewById(R.id.homePager);
        // Wait until the pager has built a page and that page's picture has loaded before looking
        // at its scroll position.
        waitFor(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        // The banner's auto-scroll moves on draws, which the paused choreographer doesn't make: let it reach its page,
        // and wait for the pictures of the pages it holds (it may have moved on while the first one loaded).
        waitFor(() -> {
            // Each call steps the pager's scroller forward, standing in for the draw passes that
            // would normally drive it.
            banner.computeScroll();
            for (int i = 0; i < banner.getChildCount(); i++) {
                if (((ImageView) banner.getChildAt(i)).getDrawable() == null) {
                    return false;
                }
            }
            // Settled once the scroll offset equals the current page's start: with page 2 and
            // width 480, scrollX must be 960.
            return banner.getScrollX() == banner.getCurrentItem() * banner.getWidth();
        });
        save(main, "target/main.png");
    }

    private static void save(Activity screen, String file) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The activity has no real window size here, so the root is measured and laid out at
        // exactly 480×800 by hand before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File(file))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
