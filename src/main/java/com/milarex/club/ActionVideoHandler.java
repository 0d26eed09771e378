/*
 * Main-thread handler that turns message codes from ActionVideoActivity's work into error toasts,
 * a list refresh (19) or an update of the activity-count label (18).
 */
package com.milarex.club;

import android.os.Handler;
import android.os.Message;

class ActionVideoHandler extends Handler {
	final ActionVideoActivity activity;

	ActionVideoHandler(ActionVideoActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 547:
			this.activity.showMessage("服务器数据异常");
			break;
		case 546:
			this.activity.showMessage("网络未连接");
			break;
		case 17:
			this.activity.showMessage("网络连接异常");
			break;
		case 19:
			this.activity.adapter.notifyDataSetChanged();
			break;
		case 18:
			// Code 18 reads activity.activityCount when it runs, so that field must be set before
			// the message is sent; codes not listed here are ignored.
			this.activity.countText.setText("发布活动("
					+ this.activity.activityCount + "个)");
			break;
		}
	}
}
