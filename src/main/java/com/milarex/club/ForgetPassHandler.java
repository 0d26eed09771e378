/*
 * Handles the outcome codes of the forgot-password flow on the thread that built it and turns each
 * one into a toast. Failure codes re-enable the send-code button so the user can ask again, while
 * a successful password change closes the activity.
 */
package com.milarex.club;

import android.os.Handler;
import android.os.Message;

class ForgetPassHandler extends Handler {

	final ForgetPassActivity owner;

	ForgetPassHandler(final ForgetPassActivity ref) {
		owner = ref;
	}


	public void handleMessage(Message message) {
		switch(message.what){
		// Codes 17, 66 and 67 end a send-code attempt without success, so the button is enabled
		// again for a retry.
		case 17:
			owner.sendCodeButton.setEnabled(true);
			ForgetPassActivity.callShowToast(owner, "网络连接失败");
			break;
		case 65:
			// The button stays disabled after a code is sent.
			ForgetPassActivity.callShowToast(owner, "验证码发送成功");
			break;
		case 66:
			owner.sendCodeButton.setEnabled(true);
			ForgetPassActivity.callShowToast(owner, "验证码发送失败");
			break;
		case 67:
			owner.sendCodeButton.setEnabled(true);
			ForgetPassActivity.callShowToast(owner, "该手机号不是注册用户");
			break;
		case 81:
			// ResetPassThread sends 81 only when the server's Status is "Success"; finish() then
			// returns to the previous screen.
			ForgetPassActivity.callShowToast(owner, "修改成功");
			owner.finish();
			break;
		case 82:
			ForgetPassActivity.callShowToast(owner, "修改失败");
			break;
		case 546:
			ForgetPassActivity.callShowToast(owner, "网络未连接");
			break;
		}
	}
}
