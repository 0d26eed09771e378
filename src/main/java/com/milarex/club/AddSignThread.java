/*
 * Posts the logged-in user id to the sign endpoint on a background thread and reports the outcome
 * to the activity's handler as a message code.
 */
package com.milarex.club;

import com.tordatix.http.HttpUtil;

import org.json.JSONObject;

class AddSignThread extends Thread {

	final WebViewActivity activity;
	
	AddSignThread(WebViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		String param = "username=" + activity.loginPrefs.getString("userid", "");
		String result = HttpUtil
				.post(activity, param,
						"http://server.example/index.php?case=user&act=add_usersign");
		// The sentinel 0x222 sends 546 and 0x11 sends 17. Any other body is parsed as JSON: Status
		// Success sends 18, which makes WebViewHandler store the sign flag and open the QR code
		// page. Any other status, or a parse failure, sends 19.
		if (result.equals("0x222")) {
			// 网络未连接
			activity.handle.sendEmptyMessage(546);
		} else if (result.equals("0x11")) {
			// 网络连接异常
			activity.handle.sendEmptyMessage(17);
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String status = jsonObject.getString("Status");
				if (status.equalsIgnoreCase("Success")) {
					activity.handle.sendEmptyMessage(18);

				} else {
					activity.handle.sendEmptyMessage(19);
				}
			} catch (Exception e) {
				activity.handle.sendEmptyMessage(19);
			}
		}
	}	
}
