// Stand-in for the outside WeChat SDK (com.tencent.mm.sdk): makes the IWXAPI that talks to a stand-in WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {
	/** The errCode the next payment answers with; unpaid (user cancelled) unless a test sets it. */
	private static int nextPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;
	private static BaseReq lastRequest;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiStandIn(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiStandIn(context);
	}

	/** Test-only: the errCode the next payment request answers with (once). */
	public static synchronized void setNextPayResult(int errCode) {
		nextPayResult = errCode;
	}

	/** Test-only: the last request handed to the stand-in WeChat app, or null. */
	public static synchronized BaseReq lastRequest() {
		return lastRequest;
	}

	static synchronized void setLastRequest(BaseReq req) {
		lastRequest = req;
	}

	static synchronized int takePayResult() {
		int result = nextPayResult;
		nextPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;
		return result;
	}
}
