/*
 * Requests the password-reset SMS off the UI thread, using the phone number from phoneEdit and the
 * activity's verifyCode, then reports to uiHandler. The replies 0x222 and 0x11 send 546 and 17.
 * Otherwise the JSON status decides: Success starts the resend countdown and sends 65, Invisible
 * sends 67, and anything else sends 66.
 */
package com.milarex.club;

import com.tordatix.http.HttpUtil;

import org.json.JSONObject;

class ForgetPassSmsThread extends Thread{
	final ForgetPassActivity owner;

	ForgetPassSmsThread(ForgetPassActivity activity) {
		super();
		this.owner = activity;

	}

	public void run() {
			String result;
			String mobile;
			String params;
		try {
			mobile = owner.phoneEdit.getText().toString();
			try {
				params = String.format("status=%s&verifycode=%s&mobile=%s", new Object[] {
						Integer.valueOf(1), owner.verifyCode, mobile
						});
				result = HttpUtil.post(owner, params, "http://im.app-service.example/index.php?case=user&act=SendSms");
				if(result.equals("0x222")){
					owner.uiHandler.sendEmptyMessage(546);
				}else if(result.equals("0x11")){
					owner.uiHandler.sendEmptyMessage(17);
				}else{
					String status = (new JSONObject(result)).getString("status");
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
				// A reply that is not JSON or has no status also ends as message 66.
				exception.printStackTrace();
				owner.uiHandler.sendEmptyMessage(66);
			}
		} catch (Exception exception1) {
			exception1.printStackTrace();
		} 
	}
}
