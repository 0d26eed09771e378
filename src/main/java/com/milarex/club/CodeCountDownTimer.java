package com.milarex.club;

import android.os.CountDownTimer;

class CodeCountDownTimer extends CountDownTimer {
	final ForgetPassActivity owner;

	CodeCountDownTimer(ForgetPassActivity forgetpassactivity, long l, long l1) {
		super(l, l1);
		this.owner = forgetpassactivity;
	}

	public void onFinish() {
		owner.sendCodeButton.setText("发送验证码");
		owner.sendCodeButton.setEnabled(true);
	}

	public void onTick(long l) {
		owner.sendCodeButton.setText((new StringBuilder()).append(l / 1000L).append("秒后可重发").toString());
	}
}
