/*
 * Counts down the resend wait of NewUserActivity's send-code button. Each tick shows the whole
 * seconds left, and onFinish restores the label and enables the button again.
 */
package com.milarex.club;

import android.os.CountDownTimer;

class RegisterCodeTimer extends CountDownTimer {
	final NewUserActivity activity;
	
	RegisterCodeTimer(NewUserActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}
	
	public void onFinish() {
		this.activity.sendCodeButton.setText("发送验证码");
		this.activity.sendCodeButton.setEnabled(true);
	}
	
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59,900 ms shows as 59.
		this.activity.sendCodeButton.setText(new StringBuilder().append(String.valueOf(millisUntilFinished/1000L)).append("秒后可重发").toString());
	}
}
