/*
 * Shows a full-screen splash for 3000 ms, after which a Handler on the main thread runs
 * GoToMainRunnable; the back button is ignored while it waits.
 */
package com.milarex.club;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class FirstComeActivity extends Activity {
	
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_first_come);	
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		new Handler().postDelayed(new GoToMainRunnable(this), 3000);
	}
}
