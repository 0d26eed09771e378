/*
 * Signs a user in with phone number and password, and stores the profile the server returns.
 * onCreate builds the views and the toast, and the login button starts LoginThread only when both
 * fields are filled in. doLogin then posts the credentials from that thread and reports the
 * outcome through LoginHandler by message code. storeUser is static so that any screen holding a
 * login or user info answer can write the same "loginuser" keys.
 */
package com.milarex.club;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatix.customview.CustomToast;
import com.tordatix.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面：账号（手机号）和密码，成功后把用户信息存入 "loginuser"。
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	EditText usernameField;
	EditText passwordField;
	private CustomToast messageDialog;

	/**
	 * Created as a field initializer, so handler exists before doLogin can run on the worker
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new LoginHandler(this);

	private void initViews() {
		usernameField = (EditText) findViewById(R.id.login_username);
		passwordField = (EditText) findViewById(R.id.login_password);
		((TextView) findViewById(R.id.topbar_title)).setText("登录");
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_forget).setOnClickListener(this);
	}

	void showMessage(String msg) {
		messageDialog.cancel();
		messageDialog.buildToast(msg).show();
	}

	/**
	 * Runs on LoginThread. 34 = success, 33 = wrong account or password, 35 = bad answer,
	 * 17 = request failed, 546 = no network.
	 */
	final void doLogin(String username, String password) {
		// Both values are URL-encoded so that a password such as "a&b" goes out as "a%26b" and
		// cannot split into an extra form field.
		String result = HttpUtil.post(this, "username=" + Uri.encode(username) + "&password=" + Uri.encode(password),
				"http://im.app-service.example/index.php?case=user&act=login");
		if (result.equals("0x222")) {
			handler.sendEmptyMessage(546);
		} else if (result.equals("0x11")) {
			handler.sendEmptyMessage(17);
		} else {
			try {
				JSONObject json = new JSONObject(result);
				// A missing "Status" key or a body that is not JSON throws, and that case ends in
				// 35 rather than 33.
				if (json.getString("Status").equals("Success")) {
					// If storeUser throws on a missing field, the edits are never committed and
					// message 35 is sent, even though Status was Success.
					storeUser(this, json);
					handler.sendEmptyMessage(34);
				} else {
					handler.sendEmptyMessage(33);
				}
			} catch (JSONException e) {
				handler.sendEmptyMessage(35);
			}
		}
	}

	/**
	 * Writes every key VIPFragment.logout clears, with the same types, from a login or user info
	 * answer.
	 */
	static void storeUser(Context context, JSONObject json) throws JSONException {
		SharedPreferences.Editor editor = context.getSharedPreferences("loginuser",
				Context.MODE_PRIVATE).edit();
		editor.putString("userid", json.getString("userid"));
		editor.putString("logined", "Success");
		editor.putString("username", json.getString("username"));
		editor.putString("expiredtime", json.getString("expiredtime"));
		editor.putString("usersign", json.getString("usersign"));
		editor.putString("useremail", json.getString("useremail"));
		editor.putString("useravatar", json.getString("useravatar"));
		// getInt accepts a number or a numeric string such as "1"; any other value throws
		// JSONException and nothing is saved.
		editor.putInt("usersex", json.getInt("usersex"));
		editor.putString("shubi", json.getString("shubi"));
		editor.putInt("vip", json.getInt("vip"));
		editor.putString("usersignstatus", json.getString("usersignstatus"));
		editor.putString("usernumber", json.getString("usernumber"));
		editor.putString("number", json.getString("number"));
		editor.putString("replyNotCount", json.getString("replyNotCount"));
		// commit comes last and writes synchronously, so the keys are stored together only once
		// every field has been read.
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			// Only empty fields are refused; a value made of spaces still starts a login attempt.
			if (TextUtils.isEmpty(usernameField.getText())
					|| TextUtils.isEmpty(passwordField.getText())) {
				showMessage("用户名和密码不能为空");
			} else {
				new LoginThread(this).start();
			}
			break;
		case R.id.login_register:
			startActivity(new Intent(this, NewUserActivity.class));
			overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
			break;
		case R.id.login_forget:
			startActivity(new Intent(this, ForgetPassActivity.class));
			overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Called after finish so that this exit uses the left-slide animation.
		overridePendingTransition(R.anim.activity_left_coming, R.anim.activity_left_out);
	}

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		messageDialog = new CustomToast(this);
		initViews();
	}
}
