/*
 * Requests a withdrawal of coinAmount for the user on a background thread. It forwards the
 * server's Message text to the exchange handler in a Bundle under msgContent, using code 3 on
 * Success and 4 otherwise.
 */
package com.milarex.club;

import android.os.Bundle;
import android.os.Message;

import com.tordatix.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class WithdrawThread extends Thread {
	final BookCoinExange exchange;
	private final String username;
	private final long coinAmount;
	
	WithdrawThread(BookCoinExange exchange, String userName, long coinAmount) {
		this.exchange = exchange;
		this.username = userName;
		this.coinAmount = coinAmount;
	}

	@Override
	public void run() {
		// coinAmount is appended as its decimal string; for example, 50 gives shubi=50.
		String param = "username=" + username +"&shubi="+coinAmount;
		String result = HttpUtil
				.post(exchange, param,
						"http://server.example/index.php?case=user&act=withdrawals");
		if (result.equals("0x222")) {
			// 网络未连接
			exchange.handler.sendEmptyMessage(546);
		} else if (result.equals("0x11")) {
			// 网络连接异常
			exchange.handler.sendEmptyMessage(17);
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String status = jsonObject.getString("Status");
				String msgContent = jsonObject.getString("Message");
				if (status.equalsIgnoreCase("Success")) {
					Bundle data = new Bundle();
					data.putString("msgContent", msgContent);
					// obtainMessage returns a Message already targeted at this handler.
					// BookCoinHandler's case 3 then subtracts the entered amount from the shown
					// balance instead of reading a balance from the server.
					Message msg = exchange.handler.obtainMessage();
					msg.what = 3;
					msg.setData(data);
					exchange.handler.sendMessage(msg);
				}else{
					Bundle data = new Bundle();
					data.putString("msgContent", msgContent);
					Message msg = exchange.handler.obtainMessage();
					msg.what = 4;
					msg.setData(data);
					exchange.handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				exchange.handler.sendEmptyMessage(17);
			}
		}
	}

}
