/*
 * Posts the edited nickname, email and sex to the profile endpoint from a background thread. Only
 * when the answer's Status is Success are the same values written to the "loginuser" keys that
 * storeUser uses. Every outcome is shown as a toast on the UI thread.
 */
package com.milarex.club;

import android.net.Uri;

import com.tordatix.customview.CustomToast;
import com.tordatix.http.HttpUtil;

import org.json.JSONObject;

/**
 * Sends the edited nickname, email and sex and stores them once the server accepts them.
 */
class UpdateUserInfoTask extends Thread {
	final ResetMessage activity;
	private final String nickname;
	private final String email;
	private final int sex;

	UpdateUserInfoTask(ResetMessage activity, String nickname, String email) {
		this.activity = activity;
		this.nickname = nickname;
		this.email = email;
		// Sex is read once, here, so a change on the screen after the task is created does not
		// reach this request.
		this.sex = activity.sex;
	}

	@Override
	public void run() {
		// Nickname and email are URL-encoded so that characters such as & or = stay inside their
		// own fields.
		String params = "username=" + activity.sp.getString("userid", "") + "&nickname=" + Uri.encode(nickname)
				+ "&email=" + Uri.encode(email) + "&sex=" + sex;
		String result = HttpUtil.post(activity, params,
				"http://im.app-service.example/index.php?case=user&act=editProfile");
		if (result.equals("0x222")) {
			showMessage("网络未连接");
		} else if (result.equals("0x11")) {
			showMessage("连接服务器失败");
		} else {
			try {
				JSONObject json = new JSONObject(result);
				if (json.getString("Status").equals("Success")) {
					activity.sp.edit().putString("username", nickname).putString("useremail", email)
							.putInt("usersex", sex).commit();
					showMessage("修改成功");
				} else {
					// The server's Message is shown when present; otherwise the generic failure
					// text.
					showMessage(json.optString("Message", "修改失败"));
				}
			} catch (Exception e) {
				showMessage("服务器数据异常");
			}
		}
	}

	private void showMessage(final String msg) {
		// run executes on the worker thread, so the toast is built and shown on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new CustomToast(activity).buildToast(msg).show();
			}
		});
	}
}
