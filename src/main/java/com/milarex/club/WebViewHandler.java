/*
 * Handles result codes from the web view activity's worker threads, such as AddSignThread. Error
 * codes become toasts, while code 18 records the sign flag and replaces this screen with a QR code
 * page.
 */
package com.milarex.club;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

class WebViewHandler extends Handler {
	final WebViewActivity activity;
	WebViewHandler(WebViewActivity activity) {
		this.activity = activity;
	}
	@Override
	@SuppressLint("NewApi")
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 17:
			activity.showToast("网络连接异常");
			break;
		case 18:
			// commit writes usersign synchronously before the new screen starts. The QR URL
			// carries the user id, defaulting to 0, and the URL-encoded user name. finish closes
			// the current activity, so going back does not return to it.
			SharedPreferences.Editor editor = activity.loginPrefs.edit();
			editor.putString("usersign", "1");
			editor.commit();
			String qrcodePath = "http://server.example/qrcode/index.php?tgid="
					+ activity.loginPrefs.getString("userid", "0") + "&tgname="
					+ Uri.encode(activity.loginPrefs.getString("username", ""));
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("loadpath", qrcodePath);
			intent.putExtra("tag", "qrcode");
			intent.putExtra("title", "二维码");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_right_coming,
					R.anim.activity_right_out);
			activity.finish();
			break;
		case 19:
			activity.showToast("请求发送失败");
			break;
		case 546:
			activity.showToast("网络未连接");
			break;
		default:
			break;
		}
	}

}
