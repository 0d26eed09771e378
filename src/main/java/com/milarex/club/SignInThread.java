/*
 * Posts the sign-in request for the VIP fragment on a background thread. It sends the fragment's
 * handler 19 on Success, 20 for any other status, or 17 when the body cannot be read as expected.
 */
package com.milarex.club;

import com.tordatix.http.HttpUtil;

import org.json.JSONObject;

class SignInThread extends Thread {
	final VIPFragment fragment;
	SignInThread(VIPFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		String param = "username=" + fragment.loginPrefs.getString("userid", "");
		String result = HttpUtil.post(fragment.getActivity(), param, "http://server.example/index.php?case=user&act=Sign");
		if (result.equals("0x222")) {
			// 网络未连接
			fragment.handler.sendEmptyMessage(546);
		} else if (result.equals("0x11")) {
    		//网络连接异常
			fragment.handler.sendEmptyMessage(17);
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String status = jsonObject.getString("Status");
				// SignUrl is read before the status check, so a reply lacking it reaches the catch
				// and sends 17 even when Status is Success. The value is left in pendingMessage
				// for the handler.
				fragment.pendingMessage = jsonObject.getString("SignUrl");
				if (status.equalsIgnoreCase("Success")){
					fragment.handler.sendEmptyMessage(19);
				} else {
					fragment.handler.sendEmptyMessage(20);
				}
			} catch (Exception e) {
				fragment.handler.sendEmptyMessage(17);
			}
		}		
	}
	
}
