// Stand-in for the outside WeChat SDK (com.tencent.mm.sdk): makes the IWXAPI that talks to a stand-in WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {
	/** The errCode the next payment answers with; unpaid (user cancelled) unless a test sets it. */
	private static int nextPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;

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

	static synchronized int takePayResult() {
		int result = nextPayResult;
		nextPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;
		return result;
	}
}
