/*
 * Shows a title-less blank layout and closes itself about 500 ms later, using a one-shot Timer
 * task.
 */
package com.belberio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.ccsc.belberio.R;

import java.util.Timer;
import java.util.TimerTask;

public class BlankActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.blankactivity);
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				// finish is called from the Timer's background thread, not the UI thread.
				finish();
			}
		}, 500);
	}

}
