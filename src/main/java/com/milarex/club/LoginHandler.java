/*
 * Main-thread handler for LoginActivity's result codes: 34 shows a success toast and closes the
 * screen, while 33, 35, 17 and 546 only show an error toast and leave the form open.
 */
package com.milarex.club;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 35:
			this.activity.showMessage("服务器数据异常");
			break;
		case 34:
			this.activity.showMessage("登陆成功");
			this.activity.finish();
			break;
		case 33:
			this.activity.showMessage("登录失败，用户名或密码错误");
			break;
		case 17:
			this.activity.showMessage("连接服务器失败");
			break;
		case 546:
			this.activity.showMessage("网络未连接");
			break;
		}
	}
}
