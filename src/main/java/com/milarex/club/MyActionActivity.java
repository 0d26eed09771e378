/*
 * Lists the activities the signed-in user has joined. onCreate reads the "loginuser" preferences,
 * attaches MyActionAdapter to the list and starts MyActionLoadThread. That thread and
 * MyActionHandler share items and pageNumber with this activity, and pageNumber starts at page 1.
 */
package com.milarex.club;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordatix.customview.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动：列出用户参加过的活动图片。
 */
public class MyActionActivity extends Activity {

	SharedPreferences preferences;
	@SuppressWarnings("rawtypes")
	List items = new ArrayList();
	int pageNumber = 1;
	MyActionAdapter adapter;
	/**
	 * The shared ImageLoader singleton that MainActivity says VIPFragment configures.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private CustomToast messageDialog;

	@SuppressLint("HandlerLeak")
	Handler handler = new MyActionHandler(this);

	void showMessage(String msg) {
		messageDialog.cancel();
		messageDialog.buildToast(msg).show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_left_coming, R.anim.activity_left_out);
	}

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_action);
		preferences = getSharedPreferences("loginuser", MODE_PRIVATE);
		// Built here because it needs the activity context, so showMessage must not be called
		// before onCreate.
		messageDialog = new CustomToast(this);
		((TextView) findViewById(R.id.topbar_title)).setText("我的活动");
		adapter = new MyActionAdapter(this);
		((ListView) findViewById(R.id.myaction_listview)).setAdapter(adapter);
		// Started last, once preferences and adapter are set, so the thread finds both in place.
		new MyActionLoadThread(this).start();
	}
}
