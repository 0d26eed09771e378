/*
 * Hosts the four main tabs in a ViewPager under a title bar and a bottom tab bar. The tab
 * fragments are created with the activity and added to the pager by the fragment manager as the
 * adapter asks for them. MainTabListener and MainPageListener connect the footer and the pager.
 * onCreate ends by selecting tab 0, setting its title and hiding the message icon.
 */
package com.milarex.club;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordatix.customview.CustomRadioGroup;

/**
 * 主界面：标题栏、四个标签页（资讯、VIP阅读、活动、会员）和底部标签栏。
 */
public class MainActivity extends Activity implements View.OnClickListener {

	TextView titleView;			//标题
	ImageView messageView;		//消息图标，只在会员页显示
	ViewPager bodyPager;		//标签页
	CustomRadioGroup footer;	//底部标签栏

	String[] tabTitles = { "资讯", "VIP阅读", "活动", "会员" };

	Handler handler = new MainHandler(this);

	/**
	 * Each index lines up with tabTitles and with the footer items added in onCreate, so index 1
	 * is the VIP reading page everywhere.
	 */
	Fragment[] tabs = { new InformationFragment(), new ReadFragment(),
			new ActionFragment(), new VIPFragment() };

	/**
	 * 消息图标：打开我的消息。
	 */
	@Override
	public void onClick(View v) {
		// Only messageView registers this listener, so every click here opens the reply list.
		startActivity(new Intent(this, ReplyActivity.class));
		overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		titleView = (TextView) findViewById(R.id.main_title);
		messageView = (ImageView) findViewById(R.id.main_message);
		bodyPager = (ViewPager) findViewById(R.id.main_viewpager);
		footer = (CustomRadioGroup) findViewById(R.id.main_footer);

		messageView.setOnClickListener(this);
		footer.addItem(R.drawable.tab_news, R.drawable.tab_news_y, tabTitles[0]);
		footer.addItem(R.drawable.tab_read, R.drawable.tab_read_y, tabTitles[1]);
		footer.addItem(R.drawable.tab_action, R.drawable.tab_action_y, tabTitles[2]);
		footer.addItem(R.drawable.tab_vip, R.drawable.tab_vip_y, tabTitles[3]);
		footer.setOnItemChangedListener(new MainTabListener(this));

		// All four pages are created at once and kept, so VIPFragment sets up the ImageLoader
		// before any list shows an image.
		bodyPager.setOffscreenPageLimit(3);
		// With four tabs and an offscreen limit of 3, every page stays in range, so the pager
		// never asks to destroy one.
		bodyPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return tabs.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The fragment manager adds the fragment's view to the pager.
				getFragmentManager().beginTransaction().add(container.getId(), tabs[position])
						.commitNowAllowingStateLoss();
				return tabs[position];
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// A page matches only when the view is the fragment's own root view.
				return ((Fragment) object).getView() == view;
			}
		});
		bodyPager.addOnPageChangeListener(new MainPageListener(this, footer));

		footer.setCheckedIndex(0);
		titleView.setText(tabTitles[0]);
		// The icon belongs to the member tab only, and the activity starts on tab 0.
		messageView.setVisibility(View.GONE);
	}
}
