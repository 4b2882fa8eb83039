/*
 * Supplies pages for a pager banner: each page is a new ImageView whose picture URL is chosen by
 * wrapping the position around the list and loaded through the shared ImageLoader with the banner
 * options. The adapter shares a Handler with its creator. Touching a page clears that handler's
 * queue, and releasing it posts an empty message 3 s later, so whatever the handler does with its
 * messages pauses while a page is held.
 */
package com.belberio.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belberio.utils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomePageAdapter extends PagerAdapter {

    private ArrayList<String> pic;
    private Context mContext;
    private Handler handler;

    public HomePageAdapter(Context mContext, ArrayList<String> pic, Handler myHandler) {
        this.pic = pic;
        this.mContext = mContext;
        handler = myHandler;
    }

    @Override
    public int getCount() {
        // Effectively endless paging; positions wrap around the picture list
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView imageView = new ImageView(mContext);

        // The position is taken modulo the list size, e.g. with 3 URLs position 7 loads
        // pic.get(1); the list must not be empty, or the modulo throws ArithmeticException.
        ImageLoader.getInstance().displayImage(pic.get(position % pic.size()), imageView,
                ImageLoaderOptions.bannar_options);

        container.addView(imageView);

        // Pause auto-scrolling while touched, resume after release
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Passing null removes every pending callback and message on this handler,
                        // not only those posted here.
                        handler.removeCallbacksAndMessages(null);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.sendMessageDelayed(Message.obtain(handler), 3000);
                        break;
                }
                // Returning true consumes the touch, so the ImageView's own touch handling does
                // not run.
                return true;
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are removed when the pager discards them, so the unbounded count does not create a
        // view for every position.
        container.removeView((View) object);
    }

}
