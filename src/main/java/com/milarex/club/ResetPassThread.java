package com.milarex.club;

import android.net.Uri;

import com.tordatix.http.HttpUtil;

import org.json.JSONObject;

class ResetPassThread extends Thread {

	final ForgetPassActivity owner;

	ResetPassThread(ForgetPassActivity forgetpassactivity) {
		super();
		this.owner = forgetpassactivity;
	}

	public void run() {
		String s = (new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append("username=").append(Uri.encode(owner.phoneEdit.getText().toString())).append("&password=").toString()).append(Uri.encode(owner.repeatPassEdit.getText().toString())).toString()).append("&verifycode=" + owner.verifyCode).toString()).toString();
		try {
			String s1 = HttpUtil.post(owner, s, "http://im.app-service.example/index.php?case=user&act=NewGetPass");
			if (s1.equals("0x222"))
				owner.uiHandler.sendEmptyMessage(546);
			else if (s1.equals("0x11"))
				owner.uiHandler.sendEmptyMessage(17);
			else if ((new JSONObject(s1)).getString("Status").equals("Success")) {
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
