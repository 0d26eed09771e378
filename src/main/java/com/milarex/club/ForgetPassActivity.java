/*
 * Resets a forgotten password by phone. The send button checks for an 11-character phone number,
 * makes a six-digit code on the device and starts a ForgetPassSmsThread. The reset button checks
 * that every field is filled, that the entered code equals verifyCode and that both passwords
 * match, and only then starts a ResetPassThread. ForgetPassHandler reaches the private showToast
 * through callShowToast.
 */
package com.milarex.club;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.tordatix.customview.CustomToast;

import java.security.SecureRandom;

@SuppressLint("HandlerLeak")
public class ForgetPassActivity extends Activity implements
		View.OnClickListener {
	Button sendCodeButton;
	private Button resetButton;
	EditText phoneEdit;
	private EditText codeEdit;
	private EditText newPassEdit;
	EditText repeatPassEdit;
	private CustomToast messageDialog;
	/**
	 * Null until the send button produces a code; each new send replaces it.
	 */
	String verifyCode;
	/**
	 * Built together with the activity with a 60000 ms span and 1000 ms ticks, which gives 60
	 * ticks; this class never starts it.
	 */
	CountDownTimer countDownTimer = new ForgetPassCodeTimer(this, 60000, 1000);
	
	Handler uiHandler = new ForgetPassHandler(this);

	private void initViews() {
		sendCodeButton = (Button) findViewById(R.id.find_sendbtn);
		resetButton = (Button) findViewById(R.id.find_loginbtn);
		phoneEdit = (EditText) findViewById(R.id.find_phonenumber);
		codeEdit = (EditText) findViewById(R.id.find_verifycode);
		newPassEdit = (EditText) findViewById(R.id.find_newpssd);
		repeatPassEdit = (EditText) findViewById(R.id.find_reputin);
		sendCodeButton.setOnClickListener(ForgetPassActivity.this);
		resetButton.setOnClickListener(ForgetPassActivity.this);
	}

	// Lets the handler reach the private showToast.
	static void callShowToast(ForgetPassActivity activity, String message) {
		activity.showToast(message);
	}

	private void showToast(String toastString) {
		messageDialog.cancel();
		messageDialog.buildToast(toastString).show();
	}

	@TargetApi(19)
	private void setStatusBarTranslucent(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ForgetPassActivity.this.finish();
		overridePendingTransition(R.anim.activity_left_coming,R.anim.activity_left_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_sendbtn:
			// Only the length is checked, so any 11 characters pass this test.
			if ((TextUtils.isEmpty(phoneEdit.getText())) || (phoneEdit.getText().toString().length() != 11)) {
				showToast("手机号码不正确，请重新输入");
			} else {
				// Disabling the button before the thread starts stops a second tap from requesting
				// another code in the meantime.
				sendCodeButton.setEnabled(false);
				// six-digit code in 100000..999999
				verifyCode = String.valueOf(100000 + new SecureRandom().nextInt(900000));
				new ForgetPassSmsThread(this).start();
			}
			break;
		case R.id.find_loginbtn:
			// The checks run in a fixed order (empty fields, repeat field, code, password match),
			// and only the first failing check shows its toast.
			if ((TextUtils.isEmpty(phoneEdit.getText())
					|| (TextUtils.isEmpty(codeEdit.getText()))
					|| (TextUtils.isEmpty(newPassEdit.getText())))) {
				showToast("手机号，密码，验证码不能为空");
			} else {
				if (TextUtils.isEmpty(repeatPassEdit.getText())) {
					showToast("请再次输入密码");
				} else {
					// Because verifyCode is null before any code is sent, a reset attempted first
					// fails this check and shows the code error.
					if (verifyCode != null && verifyCode.equals(codeEdit.getText().toString())) {
						if (newPassEdit.getText().toString().equals(repeatPassEdit.getText().toString())) {
							new ResetPassThread(this).start();
						} else {
							showToast("两次输入密码不一致");
						}
					} else {
						showToast("验证码错误");
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_password);
		if (Build.VERSION.SDK_INT >= 19) {
			setStatusBarTranslucent(true);
			com.readystatesoftware.systembartint.SystemBarTintManager mTintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(true);
			mTintManager.setStatusBarTintColor(Color.parseColor("#ffffff"));
		}
		// messageDialog must exist before any click can reach showToast, so it is created before
		// initViews attaches the listeners.
		messageDialog = new CustomToast(this);
		initViews();
	}	
}
