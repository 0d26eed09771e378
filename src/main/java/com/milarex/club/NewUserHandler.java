/*
 * Main-thread handler for NewUserActivity's sign-up flow. Codes 50, 546, 54 and 56 re-enable the
 * send-code button so the user can ask again, and 49 locks the phone field once a code is sent. 51
 * closes the screen after a successful sign-up, while 52 only shows a failure toast.
 */
package com.milarex.club;

import android.os.Handler;
import android.os.Message;

class NewUserHandler extends Handler {
	final NewUserActivity activity;

	NewUserHandler(NewUserActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 52:
			this.activity.showToast("注册失败");
			break;
		case 50:
			this.activity.showToast("验证码发送失败，请联系运营商咨询");
			this.activity.sendCodeButton.setEnabled(true);
			break;
		case 49:
			this.activity.showToast("验证码发送成功,请检查手机短信");
			this.activity.phoneNumEdit.setEnabled(false);
			break;
		case 56:
			this.activity.sendCodeButton.setEnabled(true);
			break;
		case 51:
			this.activity.showToast("注册成功");
			this.activity.finish();
			break;
		case 546:
			this.activity.showToast("网络未连接");
			this.activity.sendCodeButton.setEnabled(true);
			break;
		case 54:
			this.activity.showToast("这个手机号已注册");
			this.activity.sendCodeButton.setEnabled(true);
		}
	}
}
