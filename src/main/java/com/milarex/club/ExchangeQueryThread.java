/*
 * Fetches the user's exchange account details on a background thread and stores them on the
 * exchange screen's fields. It then sends code 0 so BookCoinHandler redraws the panels.
 */
package com.milarex.club;

import com.tordatix.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ExchangeQueryThread extends Thread {
	final BookCoinExange exchange;
	private final String username;
	
	ExchangeQueryThread(BookCoinExange exchange,String userName) {
		this.exchange = exchange;
		this.username = userName;
	}

	@Override
	public void run() {
		String param = "username=" + username;
		String result = HttpUtil
				.post(exchange, param,
						"http://server.example/index.php?case=user&act=exchange");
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
				// The fields are filled in order, so a missing key stops the rest. For example, if
				// bank_num is absent, queryStatus is already updated but the card number, holder
				// and balance keep their previous values. The finally block sends code 0 whether
				// parsing succeeded or not.
				exchange.queryStatus = jsonObject.getString("Status");
				exchange.bankCardNo = jsonObject.getString("bank_num");
				exchange.accountHolder = jsonObject
						.getString("cardholder_name");
				exchange.coinBalance = jsonObject.getInt("my_shubi");
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				exchange.handler.sendEmptyMessage(0);
			}
		}
	}

}
