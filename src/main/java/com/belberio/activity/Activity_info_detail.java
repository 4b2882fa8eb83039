/*
 * Shows five data views for one device in a single container, chosen by a RadioGroup. The device
 * number comes from the "device_num" extra and is handed to each fragment when it is created.
 * Fragments are added with their index as tag, which lets onCreate find the ones the system
 * restored and hide or show them instead of adding duplicates.
 */
package com.belberio.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.ccsc.belberio.R;
import com.belberio.infodetail_fragment.Alarm_dataFragment;
import com.belberio.infodetail_fragment.Historical_dataFragment;
import com.belberio.infodetail_fragment.Parameters_dataFragment;
import com.belberio.infodetail_fragment.Parameters_m_dataFragment;
import com.belberio.infodetail_fragment.Realtime_dataFragment;

/*
 * 设备详细信息：实时数据、历史数据、报警数据、设备参数、参数设置
 */
public class Activity_info_detail extends BaseActivity {

    private RadioGroup rgInfoDetail;
    private FragmentManager fragmentManager;
    /**
     * Indices 0 to 4 are realtime, historical, alarm, parameters and parameter settings; each slot
     * is null until that fragment is created or restored.
     */
    private Fragment[] fragments = new Fragment[5];
    private String device_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);
        setTitle("设备详情");
        device_num = getIntent().getStringExtra("device_num");
        rgInfoDetail = (RadioGroup) findViewById(R.id.rg_info_detail);
        rgInfoDetail.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This is the checked button's position among the group's children, so the
                // children must follow the same order as the cases in newFragment.
                setFragmentSelection(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        fragmentManager = getFragmentManager();
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = fragmentManager.findFragmentByTag(String.valueOf(i)); // kept by the system when it recreates the screen
        }
        // Always starts on the realtime view, even after recreation, and hides any other restored
        // fragment.
        setFragmentSelection(0);
    }

    private void setFragmentSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = newFragment(index);
            // The tag is the index as text, e.g. "3" for the parameters view; onCreate looks
            // fragments up by these same tags.
            transaction.add(R.id.fl_content, fragments[index], String.valueOf(index));
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
    }

    /**
     * Index 4, and any other value outside 0 to 3, falls to the default, the parameter settings
     * fragment.
     */
    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return new Realtime_dataFragment(device_num);
            case 1:
                return new Historical_dataFragment(device_num);
            case 2:
                return new Alarm_dataFragment(device_num);
            case 3:
                return new Parameters_dataFragment(device_num);
            default:
                return new Parameters_m_dataFragment(device_num);
        }
    }
}
