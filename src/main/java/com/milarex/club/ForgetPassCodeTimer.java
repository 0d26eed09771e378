/*
 * Counts down the resend delay on the activity's send-code button. It shows the remaining seconds
 * on each tick, and when done it restores the button's text and re-enables it.
 */
package com.milarex.club;

import android.os.CountDownTimer;

class ForgetPassCodeTimer extends CountDownTimer {
	final ForgetPassActivity owner;

	ForgetPassCodeTimer(ForgetPassActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = activity;
	}

	public void onFinish() {
		owner.sendCodeButton.setText("发送验证码");
		owner.sendCodeButton.setEnabled(true);
	}

	public void onTick(long l) {
		// Integer division truncates, so 59400 ms left shows 59.
		owner.sendCodeButton.setText((new StringBuilder()).append(l / 1000L).append("秒后可重发").toString());
	}
}
