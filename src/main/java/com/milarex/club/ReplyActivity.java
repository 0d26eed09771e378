/*
 * Hosts a two-tab messages page that swaps a comment fragment and a notice fragment in the
 * reply_content container. onCreate tints the bars, sets the title and, on a fresh start, adds the
 * comment fragment; on recreation it commits a transaction that adds nothing. Each tab click
 * restyles both tabs through updateTabs, then replaces the container's content with that tab's
 * fragment, which is kept in a field and reused across switches.
 */
package com.milarex.club;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 消息页面。
 * 展示文章评论 和 会员通知消息。
 */
public class ReplyActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Both fragments are created with the activity and reused on every switch, so the null checks
	 * in onClick only take effect if a field is cleared.
	 */
	private ReplyCommentFragment commentFragment = new ReplyCommentFragment();
	private NoticeFragment notificationFragment = new NoticeFragment();
	private FragmentManager fragmentManager;
	/**
	 * A transaction can be committed only once, so onCreate and every click begin a new one.
	 */
	private FragmentTransaction transaction;
	
	// 各种控件
	private TextView commentTab;
	private TextView notificationTab;
	private TextView topTitle;

	/**
	 * 切换消息栏。
	 * @param id
	 */
	@SuppressLint("ResourceAsColor")
	private void updateTabs(int id) {
		// The tapped tab gets a gray background with white text and the other tab white with
		// black; any other id leaves both unchanged.
		if (id == R.id.reply_comment) {
			commentTab.setBackgroundResource(R.drawable.reply_comment_gray);
			notificationTab.setBackgroundResource(R.drawable.reply_notification_white);
			commentTab.setTextColor(Color.WHITE);
			notificationTab.setTextColor(Color.BLACK);
		} else if (id == R.id.reply_notification) {
			commentTab.setBackgroundResource(R.drawable.reply_comment_white);
			notificationTab.setBackgroundResource(R.drawable.reply_notification_gray);
			commentTab.setTextColor(Color.BLACK);
			notificationTab.setTextColor(Color.WHITE);
		}
	}
	
	/**  
	 * Set transparent status bar for Android 4.4 or later.  
	 *  
	 * @param bool true: make transparent, false: remove transparent  
	 */ 
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean bool) {   
	    Window window = getWindow();   
	    WindowManager.LayoutParams winParams = window.getAttributes();   
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;   
	    if (bool)   
	        winParams.flags |= bits;   
	    else   
	        winParams.flags &= ~bits;   
	    window.setAttributes(winParams);   
	}
	
	/**
	 * 响应返回键。
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_left_coming,
				R.anim.activity_left_out);
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Uses the same id as the switch below, so the styling and the shown fragment stay in
		// step.
		updateTabs(view.getId());
		transaction = fragmentManager.beginTransaction();
		
		switch (view.getId()) {
			case R.id.reply_comment:
				if (commentFragment == null) commentFragment = new ReplyCommentFragment();
				transaction.replace(R.id.reply_content, commentFragment);
				break;
			case R.id.reply_notification:
				if (notificationFragment == null) notificationFragment = new NoticeFragment();
				transaction.replace(R.id.reply_content, notificationFragment);
				break;
		}
		
		// Also commits when the id matches no case; the transaction is then empty.
		transaction.commit();
	}

	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reply);
		// 状态栏透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(Color.parseColor("#d33c35"));
		}
		
		// Looked up after setContentView, because they live in the activity_reply layout.
		commentTab = (TextView) findViewById(R.id.reply_comment);
		notificationTab = (TextView) findViewById(R.id.reply_notification);
		topTitle = (TextView) findViewById(R.id.topbar_title);
		topTitle.setText("我的消息");
		
		fragmentManager = getFragmentManager();
		transaction = fragmentManager.beginTransaction();
		// a recreated page gets back the fragment it showed
		if (savedInstanceState == null)
			transaction.add(R.id.reply_content, commentFragment);
		// Committed even when nothing was added, which happens on recreation.
		transaction.commit();
		
		// Listeners are attached last, after fragmentManager exists, because onClick begins its
		// transaction from that field.
		commentTab.setOnClickListener(this);
		notificationTab.setOnClickListener(this);
	}
	
}
