/*
 * Background thread that posts the phone number, the repeated new password and the stored
 * verification code to the password-reset endpoint. It reports to ForgetPassActivity's uiHandler:
 * 81 when the JSON "Status" is exactly "Success", 82 on any other status or error, and 546 or 17
 * for HttpUtil's sentinel results.
 */
package com.milarex.club;

import android.net.Uri;

import com.tordatix.http.HttpUtil;

import org.json.JSONObject;

class ResetPassThread extends Thread {

	final ForgetPassActivity owner;

	ResetPassThread(ForgetPassActivity activity) {
		super();
		this.owner = activity;
	}

	public void run() {
		// The phone and password are URL-encoded, but verifyCode is appended as it is.
		String params = "username=" + Uri.encode(owner.phoneEdit.getText().toString()) + "&password=" + Uri.encode(owner.repeatPassEdit.getText().toString()) + "&verifycode=" + owner.verifyCode;
		try {
			String result = HttpUtil.post(owner, params, "http://im.app-service.example/index.php?case=user&act=NewGetPass");
			if (result.equals("0x222"))
				owner.uiHandler.sendEmptyMessage(546);
			else if (result.equals("0x11"))
				owner.uiHandler.sendEmptyMessage(17);
			else if ((new JSONObject(result)).getString("Status").equals("Success")) {
				owner.uiHandler.sendEmptyMessage(81);
			} else {
				owner.uiHandler.sendEmptyMessage(82);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			owner.uiHandler.sendEmptyMessage(82);
		}
	}
}
