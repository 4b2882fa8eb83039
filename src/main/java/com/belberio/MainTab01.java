/*
 * Builds the home tab: an endlessly scrolling image carousel with indicator dots, a scrolling
 * alarm ticker filled from a POST request, the signed-in user's name, phone and avatar, and
 * shortcuts that open other screens. onCreateView binds the views, registers the broadcast
 * receiver and starts the ticker request. onActivityCreated then reads the cached user record and
 * downloads the avatar. mHandler advances the carousel every three seconds; onResume starts it,
 * and onPause and onDestroyView stop it. A broadcast with ACTION_NAME reloads the avatar three
 * seconds later, and every downloaded avatar is also written to external storage with its path
 * saved in preferences.
 */
package com.belberio;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.activity.Activity_info_detail;
import com.belberio.activity.Activity_thermograph;
import com.belberio.activity.Alarm_Activity;
import com.belberio.activity.Deliver_Activity;
import com.belberio.activity.Upan_Activity;
import com.belberio.activity.Userinfo_Activity;
import com.belberio.adapter.HomePageAdapter;
import com.belberio.bean.MarqueeviewAlarmBean;
import com.belberio.bean.UserInfo;
import com.belberio.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sunfusheng.marqueeview.MarqueeView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MainTab01 extends Fragment implements View.OnClickListener {

    /**
     * Action matched by the receiver below; MainTab02 declares the same value, so one broadcast
     * reaches both tabs.
     */
    public static final String ACTION_NAME = "发送广播";

    private Context mContext;
    private ArrayList<String> pic;
    private ViewPager mHomePager;
    private ArrayList<ImageView> dots;
    /**
     * Index of the dot that is currently enabled, from 0 to pic.size() - 1; onPageSelected
     * disables this dot before it enables the new one.
     */
    private int prePointIndex;
    private LinearLayout ll;
    private LinearLayout view;
    /**
     * Ticker lines; initMarqueeView recreates the list empty and MyStringCallback fills it.
     */
    private List<String> info;
    /**
     * Alarm entries from the last ticker response; a ticker item's position is used as an index
     * into this list, so the two lists must stay in the same order.
     */
    private List<MarqueeviewAlarmBean.ResultCode> resultCode;
    private MarqueeView marqueeView;
    private TextView tvUpan;
    private TextView tvUser;
    private TextView tvAlarm;
    private TextView tvArrow;
    private TextView tvPhone;
    private TextView tvHelp;
    private TextView tvDeliver;
    private ImageView ivHead;
    private TextView tvThermograph;
    private String picFileName;
    /**
     * Avatar address built in initData and reused when the broadcast triggers a reload.
     */
    private String url;
    private UserInfo.ResultCode value;
    private MarqueeviewAlarmBean json;
    private String admin_user;
    private String psd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept as a LinearLayout because initView and initViewPager take that type.
        view = (LinearLayout) inflater.inflate(R.layout.main_tab_01, container, false);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("首页");
        //初始化控件
        initView(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //给控件赋值
        initData();
    }

    /**
     * 获取用户信息
     */
    private void initData() {
        // A user record must already be stored under "userInfo"; initData runs after initView, so
        // tvUser, tvPhone and ivHead are already bound here.
        value = (UserInfo.ResultCode) PreferenceUtil.getInstance().getObjectValue(getActivity(), "userInfo");
        tvUser.setText(value.admin_user);
        tvPhone.setText(value.admin_mobile);
        // The user name is appended to the query string exactly as stored.
        url = "https://www.service.example/json/04_01_tb_admin_return_bmp.php?admin_user=" + value.admin_user;
        showUserPhoto(url);
    }

    /**
     * 注册广播
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        // Registered on the host activity, so it outlives this view until onDestroyView
        // unregisters it.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 广播接受者
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction().toString();

            //更换头像
            if (action.equals(ACTION_NAME)) {
                mPhotoHandler.obtainMessage();
                // Waits three seconds before reloading; what 2 is the only value mPhotoHandler
                // acts on.
                mPhotoHandler.sendEmptyMessageDelayed(2,3000);
            }
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment;
     * messages other than 2 are ignored.
     */
    private Handler mPhotoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==2){
                showUserPhoto(url);
            }
        }
    };

    /**
     * 显示用户头像
     */
    private void showUserPhoto(String url) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new BitmapCallback() {

                    // Failures are ignored, so the previous image stays in place.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Bitmap bitmap, int id) {
                        if(bitmap!=null){
                            savePic(bitmap);
                        }
                        ivHead.setImageBitmap(bitmap);
                    }
                });
    }

    protected void savePic(Bitmap bitmap) {
        // Returns when external storage is not mounted, so no file and no preference entry are
        // written.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        FileOutputStream fos = null;
        // mkdirs creates any missing parent folders of the picture directory.
        File file = new File(Environment.getExternalStorageDirectory()
                + "/cccc58/pic/");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name never changes, so each download overwrites the previous picture.
        picFileName = file + "/photo.jpg";
        // Saved under "photo" so that other code can find the stored avatar.
        PreferenceUtil.putString(getActivity(), "photo", picFileName);
        try {
            fos = new FileOutputStream(picFileName);
            // JPEG quality 80 on the 0 to 100 scale.
            bitmap.compress(
                    Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } finally {
            // The finally block flushes and closes the stream even when compress throws, so the
            // file handle is released.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * initViewPager runs first, then the receiver is registered and the views are bound, and the
     * ticker request starts last, so marqueeView and info exist before its callback can run.
     */
    private void initView(LinearLayout view) {
        initViewPager(view);
        registerBoradcastReceiver();
        tvThermograph = (TextView) view.findViewById(R.id.tv_thermograph);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        tvUser = (TextView) view.findViewById(R.id.tv_user);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvArrow = (TextView) view.findViewById(R.id.tv_arrow);
        tvDeliver = (TextView) view.findViewById(R.id.tv_deliver);
        marqueeView = (MarqueeView) view.findViewById(R.id.marqueeView1);
        tvAlarm = (TextView) view.findViewById(R.id.tv_alarm);
        tvUpan = (TextView) view.findViewById(R.id.tv_upan);
        tvThermograph.setOnClickListener(this);
        tvArrow.setOnClickListener(this);
        tvDeliver.setOnClickListener(this);
        tvAlarm.setOnClickListener(this);
        tvUpan.setOnClickListener(this);
        initMarqueeView();
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                // Placeholder lines have no matching entry in resultCode, so clicks on them are
                // ignored.
                if (textView.getText().equals("无报警信息")) {
                    return;
                }
                // The item position indexes resultCode directly, because info was filled from it
                // in the same order.
                String deviceNum = resultCode.get(position).shebeibianhao;
                Intent i = new Intent();
                i.putExtra("device_num", deviceNum);
                i.setClass(getActivity(), Activity_info_detail.class);
                startActivity(i);
            }
        });
    }

    private void initMarqueeView() {
        // Credentials come from preferences and default to empty strings when they are missing.
        admin_user = PreferenceUtil.getString(getActivity(), "admin_user", "");
        psd = PreferenceUtil.getString(getActivity(), "psd", "");
        // Recreated before each request, so lines from an earlier response are not carried over.
        info = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("UserP", "A");
        params.put("admin_user", admin_user);
        params.put("admin_pass", psd);
        params.put("admin_permit", "ADMIN_PERMIT_PLACEHOLDER");
        OkHttpUtils
                .post()
                .params(params)
                .url("https://www.service.example/json/02_01_tb_baojing_float.php")
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * 初始化轮播图
     *
     * @param view
     */
    private void initViewPager(LinearLayout view) {
        //初始化上下文
        mContext = getActivity();
        //初始化轮播图标签,给轮播图赋值
        pic = new ArrayList<>();
        // Four fixed images; pic.size() sets the number of dots and the modulo used in
        // onPageSelected.
        pic.add("https://service.example/images/app_image/lunbo1.jpg");
        pic.add("https://service.example/images/app_image/lunbo2.jpg");
        pic.add("https://service.example/images/app_image/lunbo3.jpg");
        pic.add("https://service.example/images/app_image/lunbo4.jpg");
        // The pager starts at Integer.MAX_VALUE / 2 rounded down to a multiple of pic.size():
        // 1073741823 - 1073741823 % 4 = 1073741820. This leaves room to scroll far in either
        // direction, and the first page shown maps to image 0, which matches the first dot being
        // enabled.
        mHomePager = (ViewPager) view.findViewById(R.id.homePager);
        //增加分页
        ll = (LinearLayout) view.findViewById(R.id.ll_img);
        prePointIndex = 0;
        // Cleared so the indicator holds exactly one dot per image.
        ll.removeAllViews();
        //轮播图指示器
        for (int i = 0; i < pic.size(); i++) {
            ImageView dot = new ImageView(getActivity());
            //设置背景
            dot.setBackgroundResource(R.drawable.dot_selector);
            //设置标签大小
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(15, 15);
            // Size and margins are raw pixel values.
            childParams.setMargins(10, 0, 5, 0);
            dot.setLayoutParams(childParams);
            //默认未选中
            dot.setEnabled(false);
            //添加到指示器布局
            ll.addView(dot);
        }
        //初始化轮播图
        HomePageAdapter myVpAdapter = new HomePageAdapter(mContext, pic, mHandler);
        //设置成Adapter
        mHomePager.setAdapter(myVpAdapter);
        //设置滑动监听
        mHomePager.setOnPageChangeListener(new MyOnPageChangeListener());
        //中间页面
        mHomePager.setCurrentItem((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % pic.size());
        //选中第一个标签
        ll.getChildAt(0).setEnabled(true);
    }

    /**
     * 处理轮播图自动切换
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Moves one page forward; with the start page near the middle, the index does not
            // reach the end in normal use.
            mHomePager.setCurrentItem(mHomePager.getCurrentItem() + 1);
            // Posts itself again, so once started the loop runs every three seconds until
            // removeMessages(0) is called.
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    };

    // 自定义滑动监听
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * The page position is reduced modulo pic.size() to pick a dot. For example, 1073741821 %
         * 4 = 1 enables the second dot. The old dot is switched off first.
         */
        @Override
        public void onPageSelected(int position) {
            //校准position
            position = position % pic.size();
            //修改指示器状态
            ll.getChildAt(prePointIndex).setEnabled(false);
            // Enabled after the old dot is switched off, so when the indexes are equal the dot
            // stays on.
            ll.getChildAt(position).setEnabled(true);
            //记录上一个指示器下标
            prePointIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    @Override
    public void onClick(View v) {
        // Each case opens one screen; clicks on any other id do nothing.
        switch (v.getId()) {
            case R.id.tv_upan:
                //U盘办公
                Intent intent = new Intent(getActivity(), Upan_Activity.class);
                startActivity(intent);
                break;
            case R.id.tv_arrow:
                //用户信息
                Intent intent3 = new Intent(getActivity(), Userinfo_Activity.class);
                startActivity(intent3);
                break;
            case R.id.tv_thermograph:
                //热敏动画
                Intent intent1 = new Intent(getActivity(), Activity_thermograph.class);
                startActivity(intent1);
                break;
            case R.id.tv_alarm:
                //报警信息
                Intent intent2 = new Intent(getActivity(), Alarm_Activity.class);
                startActivity(intent2);
                break;
            case R.id.tv_deliver:
                //发货管理
                Intent intent4 = new Intent(getActivity(), Deliver_Activity.class);
                startActivity(intent4);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //处理轮播图消息
        mHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The ticker flips only between onStart and onStop.
        marqueeView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        marqueeView.stopFlipping();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the carousel and unregisters the receiver registered in initView. It also clears
        // the image loader's disk cache.
        mHandler.removeMessages(0);
        //注销广播
        getActivity().unregisterReceiver(mBroadcastReceiver);
        //清除缓存图片
        ImageLoader.getInstance().clearDiskCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeMessages(0);
    }

    /**
     * Fills the ticker from the alarm response and keeps resultCode in step with the ticker lines.
     */
    public class MyStringCallback extends StringCallback {
        /**
         * A network failure leaves the ticker with no lines.
         */
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(String response, int id) {
            Gson gson = new Gson();
            try {
                // Malformed JSON or a missing resultCode list throws here and falls through to the
                // catch block.
                json = gson.fromJson(response, MarqueeviewAlarmBean.class);
                resultCode = json.resultCode;
                for (int i = 0; i < resultCode.size(); i++) {
                    info.add(resultCode.get(i).neirong);
                }
                // startWithList is called only after every line has been added, so the ticker
                // shows the whole list.
                marqueeView.startWithList(info);
            } catch (Exception e) {
                // When the response cannot be used, the placeholder line is shown; the item
                // listener ignores clicks on it.
                info.add("无报警信息");
                info.add("无报警信息");
                marqueeView.startWithList(info);
            }
        }
    }
}
