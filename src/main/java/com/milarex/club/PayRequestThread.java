/*
 * Orders the selected price level for the user, then builds a WeChat PayReq from the signed fields
 * in the answer and sends it from the UI thread. Failures come back as RenewHandler codes: 546 and
 * 17 from HttpUtil, 21 when the order is refused and 35 when the answer cannot be read.
 */
package com.milarex.club;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tordatix.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders the selected level and hands the signed pay request to WeChat.
 */
class PayRequestThread extends Thread {
	final RenewActivity activity;

	PayRequestThread(RenewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String params = "username=" + activity.userId + "&priceid=" + activity.selectPriceId;
		String result = HttpUtil.post(activity, params,
				"http://im.app-service.example/index.php?case=pay&act=order");
		if (result.equals("0x222")) {
			activity.handler.sendEmptyMessage(546);
		} else if (result.equals("0x11")) {
			activity.handler.sendEmptyMessage(17);
		} else {
			try {
				JSONObject json = new JSONObject(result);
				// A refused order stops here, before any pay request is built.
				if (!json.getString("Status").equals("Success")) {
					activity.handler.sendEmptyMessage(21);
					return;
				}
				// If any of the seven fields is missing, getString throws and the code jumps to
				// 35, so a half-filled request is never sent.
				final PayReq req = new PayReq();
				req.appId = json.getString("appid");
				req.partnerId = json.getString("partnerid");
				req.prepayId = json.getString("prepayid");
				req.nonceStr = json.getString("noncestr");
				req.timeStamp = json.getString("timestamp");
				req.packageValue = json.getString("package");
				req.sign = json.getString("sign");
				// The request is sent on the UI thread, not on this worker.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.wxApi.sendReq(req);
					}
				});
			} catch (JSONException e) {
				activity.handler.sendEmptyMessage(35);
			}
		}
	}
}
