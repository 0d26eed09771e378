/*
 * Main-thread handler for MainActivity: code 257 sets the footer badge of tab arg1 to the count in
 * arg2 and swaps the message icon, and 258 scrolls the pager to tab 2.
 */
package com.milarex.club;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 257) {
			int index = msg.arg1;
			int count = msg.arg2;
			this.activity.footer.setItemBadge(index, count);
			// Any positive count shows the highlighted icon; zero or a negative count shows the
			// plain one.
			if (count > 0)
				this.activity.messageView
						.setImageResource(R.drawable.vip_message_y);
			else
				this.activity.messageView
						.setImageResource(R.drawable.vip_message);
		} else if (msg.what == 258) {
			this.activity.bodyPager.setCurrentItem(2, true);
		}
	}
}
