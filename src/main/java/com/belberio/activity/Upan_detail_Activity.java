/*
 * Detail screen for one U-disk record with two tabs, an info fragment and a temperature fragment,
 * both built from the device number and the start and stop times received from the list screen.
 * Fragments are looked up by the tags "info" and "tem", created and added only when missing, and
 * switched by hiding both and then showing one. The title bar button set up with "导出" opens the
 * download screen with the same three values.
 */
package com.belberio.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ccsc.belberio.R;
import com.belberio.infodetail_fragment.Upan_infoFragment;
import com.belberio.infodetail_fragment.Upan_temFragment;

public class Upan_detail_Activity extends BaseActivity {

    private RadioGroup rgUpanInfo;
    private RadioButton rbInfo;
    private RadioButton rbTemperature;
    private FragmentManager fragmentManager;
    private Upan_infoFragment upan_infoFragment;
    private Upan_temFragment upan_temFragment;
    private Bundle bundle;
    private String device_num;
    private String start_time;
    private String end_time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upan_detail);
        initView();
        // initView runs before this, so the extras are loaded before any fragment is built; the
        // manager must be set before setFragmentSelection uses it.
        fragmentManager = getFragmentManager();
        upan_infoFragment = (Upan_infoFragment) fragmentManager.findFragmentByTag("info"); // kept when the screen is recreated
        upan_temFragment = (Upan_temFragment) fragmentManager.findFragmentByTag("tem");
        // The info tab is shown first.
        setFragmentSelection(0);
    }

    private void initView() {
        setTitle("详细信息");
        showEdit("导出");
        bundle = getIntent().getExtras();
        device_num = bundle.getString("device_num");
        start_time = bundle.getString("start_time");
        end_time = bundle.getString("end_time");
        rgUpanInfo = (RadioGroup) findViewById(R.id.rg_upan_info);
        rbInfo = (RadioButton) findViewById(R.id.rb_info);
        rbTemperature = (RadioButton) findViewById(R.id.rb_temperature);
        rgUpanInfo.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
    }

    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any other checked id is ignored and leaves the current tab in place.
            switch (checkedId){
                case R.id.rb_info:
                    setFragmentSelection(0);
                    break;
                case R.id.rb_temperature:
                    setFragmentSelection(1);
                    break;
            }
        }
    }


    private void setFragmentSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding both fragments first leaves only the selected one visible.
        hideFragments(transaction);
        switch (index){
            case 0:
                // Each fragment is created the first time its tab is chosen. Later choices show
                // the existing instance instead of adding a second one under the same tag.
                if(upan_infoFragment == null){
                    upan_infoFragment = new Upan_infoFragment(device_num,start_time,end_time);
                    transaction.add(R.id.content,upan_infoFragment,"info");
                }else {
                    transaction.show(upan_infoFragment);
                }
                break;
            case 1:
                if(upan_temFragment == null){
                    upan_temFragment = new Upan_temFragment(device_num,start_time,end_time);
                    transaction.add(R.id.content,upan_temFragment,"tem");
                }else {
                    transaction.show(upan_temFragment);
                }
                break;
        }
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction fragmentTransaction){
        if(upan_infoFragment != null){
            fragmentTransaction.hide(upan_infoFragment);
        }
        if(upan_temFragment !=null){
            fragmentTransaction.hide(upan_temFragment);
        }
    }


    @Override
    public void onClick(View v) {
        // Back is handled here directly by finishing the screen.
        int id = v.getId();
        switch (id){
            // Export forwards the same three values this screen received, so the download screen
            // asks for the same record.
            case R.id.tv_edit:
                Intent intent = new Intent();
                intent.setClass(this,Upan_download_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("device_num",device_num);
                bundle.putString("start_time",start_time);
                bundle.putString("end_time",end_time);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
