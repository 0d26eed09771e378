/*
 * Receives payment results from the WeChat SDK. Both onCreate and onNewIntent pass the current
 * intent to the SDK, which calls back onResp. Only responses of the payment type produce a dialog;
 * other responses and all requests are ignored.
 */
package com.milarex.club.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.milarex.club.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		this.finish();
		overridePendingTransition(R.anim.activity_left_coming, R.anim.activity_left_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		wxApi = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Storing the new intent keeps getIntent in step when this instance is reused for a later
		// payment result.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		String result = "";

		// 5: 微信支付的回应
		if (resp.getType() == 5) {
			
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = "支付成功";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "支付取消";
				break;
			case 1:
				result = "支付错误";
				break;
			default:
				// Any unlisted code is reported as a cancel with the raw code appended, e.g.
				// errCode 7 shows 支付取消:7.
				result = "支付取消:" + resp.errCode;
				break;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog has no button listener, so the activity stays open behind it until the
			// user presses back.
			builder.setMessage(result);
			builder.show();
		}
	}
}
