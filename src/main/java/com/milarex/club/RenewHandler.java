package com.milarex.club;

import android.os.Handler;
import android.os.Message;

import com.tordatix.customview.CustomToast;

/**
 * 20: prices loaded, show the first level and allow choosing; 21/35: the order failed;
 * 17/546: network errors.
 */
class RenewHandler extends Handler {
	final RenewActivity activity;
	private CustomToast toast;

	RenewHandler(RenewActivity activity) {
		this.activity = activity;
	}

	private void showMessage(String msg) {
		// Built on first use: the handler is created before the activity has a context.
		if (toast == null)
			toast = new CustomToast(activity);
		toast.cancel();
		toast.buildToast(msg).show();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 20:
			PriceItem first = (PriceItem) activity.priceList.get(0);
			activity.renewMoney.setText(first.getPrice() + " 元");
			activity.selectPriceId = first.getId();
			activity.selectPrice = first.getPrice();
			activity.flag = true;
			break;
		case 21:
			showMessage("订单生成失败");
			break;
		case 35:
			showMessage("服务器数据异常");
			break;
		case 17:
			showMessage("连接服务器失败");
			break;
		case 546:
			showMessage("网络未连接");
			break;
		}
	}
}
