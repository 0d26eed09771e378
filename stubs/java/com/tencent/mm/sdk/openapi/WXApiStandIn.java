// Stand-in for the outside WeChat SDK (com.tencent.mm.sdk): answers requests as the installed WeChat app would.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXApiStandIn implements IWXAPI {
	static final String EXTRA_TYPE = "wx_standin_type";
	static final String EXTRA_ERR_CODE = "wx_standin_errcode";
	/** A WeChat version that supports payment (at least 0x22000001). */
	private static final int SUPPORT_API = 0x25000001;

	private final Context context;

	WXApiStandIn(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public int getWXAppSupportAPI() {
		return SUPPORT_API;
	}

	/** Starts the app's wxapi entry activity with the answer: shares succeed, payments as set by the factory. */
	@Override
	public boolean sendReq(BaseReq req) {
		boolean pay = req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX;
		WXAPIFactory.setLastRequest(req);
		Intent answer = new Intent();
		answer.setClassName(context, context.getPackageName()
				+ (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
		answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		answer.putExtra(EXTRA_TYPE, req.getType());
		answer.putExtra(EXTRA_ERR_CODE, pay ? WXAPIFactory.takePayResult() : BaseResp.ErrCode.ERR_OK);
		context.startActivity(answer);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
			return false;
		}
		BaseResp resp = intent.getIntExtra(EXTRA_TYPE, 0) == ConstantsAPI.COMMAND_PAY_BY_WX
				? new PayResp() : new SendMessageToWX.Resp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
		handler.onResp(resp);
		return true;
	}
}
