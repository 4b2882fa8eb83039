/*
 * Hosts four tab fragments in one container and switches among them as the bottom RadioGroup
 * changes. Each fragment is created on its first selection and added once; after that it is only
 * hidden or shown, so its view and state survive tab switches.
 */
package com.belberio;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.ccsc.belberio.R;

/*
 * 主界面：底部四个标签（首页、订单、设备、我的），切换时显示/隐藏对应的fragment
 */
public class FragmentMainActivity extends Activity {

    private RadioGroup mRgTab;
    private FragmentManager fragmentManager;
    /**
     * Slot i holds the fragment for tab i and stays null until that tab is first chosen.
     */
    private Fragment[] fragments = new Fragment[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getFragmentManager();
        mRgTab = (RadioGroup) findViewById(R.id.rg_tab);
        mRgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The index is the checked button's position among the group's children, so the
                // buttons must be the group's children in tab order 0 to 3.
                setFragmentSelection(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        setFragmentSelection(0);
    }

    private void setFragmentSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every existing fragment is hidden first, so only the selected one is visible after the
        // commit.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        if (fragments[index] == null) {
            // Index 3, and any value above 2, creates MainTab04.
            fragments[index] = index == 0 ? new MainTab01() : index == 1 ? new MainTab02()
                    : index == 2 ? new MainTab03() : new MainTab04();
            transaction.add(R.id.fl_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
    }
}
