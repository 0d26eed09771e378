package com.milarex.club;

import android.app.Activity;

import com.tordatix.http.HttpUtil;

import org.json.JSONObject;

/**
 * Refreshes the stored login from the backend, then redraws the member page header.
 */
class FetchUserInfoThread extends Thread {
	final VIPFragment fragment;
	private final Activity activity;

	FetchUserInfoThread(VIPFragment fragment) {
		this.fragment = fragment;
		this.activity = fragment.getActivity();
	}

	@Override
	public void run() {
		String userId = fragment.loginPrefs.getString("userid", "");
		String param = "username=" + userId;
		String result = HttpUtil.post(activity, param,
				"http://im.app-service.example/index.php?case=user&act=userinfo");
		if (result.equals("0x222")) {
			fragment.handler.sendEmptyMessage(546);
		} else if (result.equals("0x11")) {
			fragment.handler.sendEmptyMessage(17);
		} else {
			try {
				JSONObject json = new JSONObject(result);
				// A logout while the answer was on its way keeps the user logged out.
				if (json.getString("Status").equals("Success")
						&& userId.equals(fragment.loginPrefs.getString("userid", ""))) {
					LoginActivity.storeUser(activity, json);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							fragment.refreshUserView();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
