/*
 * Keeps MainActivity's footer radio group, title and message icon in step with the ViewPager.
 * Scrolling animates the indicator between tabs. Selecting a page sets the title, and page 3 also
 * shows the message icon and asks the VIP fragment to load user info.
 */
package com.milarex.club;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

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
		// A non-zero offset means a swipe is in progress; position is always the page on the left.
		if (positionOffset != 0.0F) {
			int fromIndex = 0;
			int toIndex = 0;
			// If the left page is the checked tab, the move is rightward: with tab 1 checked and
			// position 1, the transition runs 1→2; otherwise position is one less and it runs 0→1.
			if (position == radioGroup.getCheckedIndex()) {
				fromIndex = radioGroup.getCheckedIndex();
				toIndex = radioGroup.getCheckedIndex() + 1;
			} else {
				fromIndex = radioGroup.getCheckedIndex() - 1;
				toIndex = radioGroup.getCheckedIndex();
			}
			radioGroup.setTransition(fromIndex, toIndex, positionOffset);
		} else {
			// A zero offset means the page has settled, so the indicator snaps to it.
			radioGroup.setCheckedIndex(position);
		}
	}

	@Override
	public void onPageSelected(int position) {
		this.activity.titleView
				.setText(this.activity.tabTitles[position]);
		// The message icon appears only on page 3, the VIP tab.
		if (position == 3) {
			this.activity.messageView
					.setVisibility(View.VISIBLE);
			((VIPFragment) this.activity.tabs[3]).fetchUserInfoIfLoggedIn();
		} else
			this.activity.messageView
					.setVisibility(View.GONE);
	}
}
