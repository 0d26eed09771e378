/*
 * Sends a bind or unbind bank card request for the exchange screen on a background thread and
 * turns the JSON reply into codes that BookCoinHandler applies to the screen.
 */
package com.milarex.club;

import com.tordatix.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class BankCardThread extends Thread {
	final BookCoinExange exchange;
	private final String action;
	private final String username;
	
	BankCardThread(BookCoinExange exchange, String action, String userName) {
		this.exchange = exchange;
		this.action = action;
		this.username = userName;
	}

	@Override
	public void run() {
		String param = "";
		String requestURL = "http://server.example/index.php?case=user&act="
				+ action;
		// Only bind_bank and unbind_bank build a body; any other action is posted with an empty
		// param to the act it names. The bind body reads the card number, holder and bank name
		// from the exchange screen when run executes, so they must be set before start.
		if (action.equals("bind_bank")) {
			param = "username=" + username
					+ "&bank_num=" + exchange.bankCardNo + "&cardholder_name="
					+ exchange.accountHolder + "&bank_name="
					+ exchange.bankName;
		} else if (action.equals("unbind_bank")) {
			param = "username=" + username;
		}
		String result = HttpUtil.post(exchange, param, requestURL);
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
				// bindResult is stored on the exchange before the status check because case 257 in
				// BookCoinHandler picks its message from it. Under Success, 1 sends code 1 and 0
				// sends code 2, while any other value sends nothing. A JSON error is only printed,
				// so the screen gets no message.
				exchange.bindResult = jsonObject.getInt("Message");
				if (status.equalsIgnoreCase("Success")) {
					if (exchange.bindResult == 1) {
						exchange.handler.sendEmptyMessage(1);
					} else if(exchange.bindResult==0){
						exchange.handler.sendEmptyMessage(2);
					}
				}else{
					exchange.handler.sendEmptyMessage(257);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
