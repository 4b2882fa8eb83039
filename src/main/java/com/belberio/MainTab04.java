/*
 * Shows the account menu with entries for user details, help, device expiry and logout, each
 * opening its own screen through onClick. Logout goes through a confirmation dialog; confirming
 * clears the stored login and replaces the host activity with the login screen.
 */
package com.belberio;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccsc.belberio.R;
import com.belberio.activity.Activity_device_deadline;
import com.belberio.activity.Activity_help;
import com.belberio.activity.LoginActivity;
import com.belberio.activity.Userinfo_Activity;
import com.belberio.utils.CustomDialog;
import com.belberio.utils.PreferenceUtil;

/*
 * 实现业务:
 * 1、用户信息的查看
 * 2、帮助手册演示
 * 3、设备到期时间查看
 */
public class MainTab04 extends Fragment implements View.OnClickListener {
    private LinearLayout main_my;
    private CustomDialog.Builder ibuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept so initView can find the menu entries inside it.
        main_my = (LinearLayout) inflater.inflate(R.layout.activity_userinfo, container, false);
        initView();
        return main_my;
    }

    private void initView() {
        TextView titlebar = (TextView) main_my.findViewById(R.id.tv_title);
        titlebar.setText("用户信息");
        TextView user_info = (TextView) main_my.findViewById(R.id.tv_userinfo);
        TextView help = (TextView) main_my.findViewById(R.id.tv_help);
        TextView deviceDeadline = (TextView) main_my.findViewById(R.id.tv_device_deadline);
        TextView exit = (TextView) main_my.findViewById(R.id.tv_exit);
        user_info.setOnClickListener(this);
        help.setOnClickListener(this);
        deviceDeadline.setOnClickListener(this);
        // All four entries share this fragment's onClick, which tells them apart by view id.
        exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_userinfo://查看用户信息
                Intent intent = new Intent(getActivity(), Userinfo_Activity.class);
                startActivity(intent);
                break;
            case R.id.tv_help: //help
                startActivity(new Intent(getActivity(), Activity_help.class));
                break;
            case R.id.tv_device_deadline://设备到期
                startActivity(new Intent(getActivity(), Activity_device_deadline.class));
                break;
            case R.id.tv_exit://注销用户
                showDialog();
                break;

            default:
                break;
        }
    }


    /**
     * 添加弹出框提醒用户是否注销用户。
     */
    private void showDialog() {
        // A new builder is made on each tap, so every dialog starts with only these settings.
        ibuilder = new CustomDialog.Builder(getActivity());
        ibuilder.setTitle(R.string.prompt);
        ibuilder.setMessage("确定要注销吗？");
        //定义确定键的监听事件并逻辑
        ibuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writes null for the stored name and password and turns the remember flag off
                // before leaving for the login screen.
                PreferenceUtil.putString(getActivity(), "admin_user",null);
                PreferenceUtil.putString(getActivity(), "psd",null);
                PreferenceUtil.putBoolean(getActivity(), "remember_psd", false);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing the host activity after starting login means Back from the login
                // screen does not return to this one.
                getActivity().finish();
            }
        });
        //定义取消键的监听事件
        ibuilder.setNegativeButton(R.string.cancel, null);
        ibuilder.create().show();
    }
}
