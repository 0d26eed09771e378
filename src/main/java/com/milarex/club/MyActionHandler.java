/*
 * Main-thread handler for MyActionActivity: 19 refreshes the list, while 546, 17 and 18 show error
 * toasts; here 18 is the parse failure from MyActionLoadThread.
 */
package com.milarex.club;

import android.os.Handler;
import android.os.Message;

class MyActionHandler extends Handler {
	final MyActionActivity activity;
	
	MyActionHandler(MyActionActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 546:
			this.activity.showMessage("网络未连接");
			break;
		case 18:
			this.activity.showMessage("服务器数据异常");
			break;
		case 17:
			this.activity.showMessage("网络连接异常");
			break;
		case 19:
			this.activity.adapter.notifyDataSetChanged();
			break;
		}
	}
}
