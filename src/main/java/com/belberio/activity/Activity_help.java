/*
 * Shows the static help layout under the title "帮助" and has no logic of its own.
 */
package com.belberio.activity;

import android.os.Bundle;

import com.ccsc.belberio.R;

/*
 * 帮助
 */
public class Activity_help extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setTitle("帮助");
    }
}
