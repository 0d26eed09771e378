package com.milarex.club;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.tordatix.customview.CustomRadioGroup;

class MainPageListener implements
		OnPageChangeListener {
	final MainActivity activity;
	private CustomRadioGroup radioGroup;

	public MainPageListener(MainActivity activity,
			CustomRadioGroup radioGroup) {
		this.activity = activity;
		this.radioGroup = radioGroup;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (positionOffset != 0.0F) {
			int i = 0;
			int j = 0;
			if (position == radioGroup.getCheckedIndex()) {
				i = radioGroup.getCheckedIndex();
				j = radioGroup.getCheckedIndex() + 1;
			} else {
				i = radioGroup.getCheckedIndex() - 1;
				j = radioGroup.getCheckedIndex();
			}
			radioGroup.setTransition(i, j, positionOffset);
		} else {
			radioGroup.setCheckedIndex(position);
		}
	}

	@Override
	public void onPageSelected(int position) {
		this.activity.titleView
				.setText(this.activity.tabTitles[position]);
		if (position == 3) {
			this.activity.messageView
					.setVisibility(0);
			((VIPFragment) this.activity.tabs[3]).fetchUserInfoIfLoggedIn();
		} else
			this.activity.messageView
					.setVisibility(8);
	}
}
