/*
 * When the footer reports an action, moves the pager to the footer's checked tab without
 * animation, the reverse direction of MainPageListener.
 */
package com.milarex.club;

import com.tordatix.customview.ActionCallback;

class MainTabListener implements ActionCallback {
	final MainActivity activity;

	MainTabListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onAction() {
		this.activity.bodyPager.setCurrentItem(
				this.activity.footer.getCheckedIndex(), false);
	}
}
