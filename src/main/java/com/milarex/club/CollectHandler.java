/*
 * Main-thread handler for MyCollectActivity: failure codes become toasts, 19 and 49 refresh the
 * current adapter, and 18 builds a new CollectAdapter and attaches it to the list.
 */
package com.milarex.club;

import android.os.Handler;
import android.os.Message;

class CollectHandler extends Handler {
	final MyCollectActivity activity;

	CollectHandler(MyCollectActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 50:
			this.activity.showMessage("操作失败");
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
			// Code 18 comes from the first load (CollectLoadThread type 1); because it replaces
			// activity.adapter, later refreshes notify the new adapter.
			this.activity.adapter = new CollectAdapter(this.activity);
			this.activity.listView.setAdapter(this.activity.adapter);
			break;
		case 49:
			this.activity.adapter.notifyDataSetChanged();
			break;
		}
	}
}
