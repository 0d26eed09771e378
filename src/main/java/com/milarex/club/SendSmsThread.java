package com.milarex.club;

import com.tordatix.http.HttpUtil;

import org.json.JSONObject;

class SendSmsThread extends Thread{
	final ForgetPassActivity owner;

	SendSmsThread(ForgetPassActivity forgetpassactivity) {
		super();
		this.owner = forgetpassactivity;

	}

	public void run() {
			String s;
			String s1;
			String s2;
		try {
			s1 = owner.phoneEdit.getText().toString();
			try {
				s2 = String.format("status=%s&verifycode=%s&mobile=%s", new Object[] {
						Integer.valueOf(1), owner.verifyCode, s1
						});
				s = HttpUtil.post(owner, s2, "http://im.app-service.example/index.php?case=user&act=SendSms");
				if(s.equals("0x222")){
					owner.uiHandler.sendEmptyMessage(546);
				}else if(s.equals("0x11")){
					owner.uiHandler.sendEmptyMessage(17);
				}else{
					String status = (new JSONObject(s)).getString("status");
					if(status.equals("Success")){
						owner.countDownTimer.start();
						owner.uiHandler.sendEmptyMessage(65);
					}else if(status.equals("Invisible")){
						owner.uiHandler.sendEmptyMessage(67);
					}else{
						owner.uiHandler.sendEmptyMessage(66);
					}
				}
				
			} catch (Exception exception) {
				exception.printStackTrace();
				owner.uiHandler.sendEmptyMessage(66);
			}
		} catch (Exception exception1) {
			exception1.printStackTrace();
		} 
	}
}
