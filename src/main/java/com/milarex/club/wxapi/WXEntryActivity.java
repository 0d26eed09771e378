/*
 * Receives callbacks from the WeChat SDK after a share. onCreate hands the launching intent to the
 * SDK, which calls onResp with the outcome. onResp turns the error code into a message shown in a
 * dialog whose button finishes the activity through ResultDialogListener.
 */
package com.milarex.club.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Window;

import com.milarex.club.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI wxApi;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_left_coming, R.anim.activity_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
    	// Requested before any content is added, since a window feature cannot be requested once
    	// the content view exists.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",
				false);
        wxApi.handleIntent(getIntent(), this);
        
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = "";

		// Auth-denied and every unlisted code fall through to the same failure text, so only
		// success and user cancel get their own messages.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			message = "分享成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			message = "您已取消分享";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			message = "分享失败";
			break;
		default:
			message = "分享失败";
			break;
		}

		builder.setMessage(message).setPositiveButton("确定",
				new ResultDialogListener(this)).show();
		
	}

}
