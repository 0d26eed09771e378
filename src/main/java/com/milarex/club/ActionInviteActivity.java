/*
 * Shows the page named by the launching Intent's "url" extra in a WebView with JavaScript turned
 * on, and offers a share popup for a fixed invitation link. onCreate binds the views, configures
 * the WebView through setupWebView before calling loadUrl so the clients are set for the first
 * load, and then wires the share button to onClick.
 */
package com.milarex.club;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.tordatix.customview.SharePopup;

/**
 * 展示活动邀请函界面
 */
public class ActionInviteActivity extends  Activity implements View.OnClickListener
{
	private WebView webView;
	
	private ImageView shareButton;	//分享按钮
	private View bottomView;
	private SharePopup shareDialog = null ;
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(){
		
		webView.setWebViewClient(new ActionInviteWebClient(this));
		webView.setWebChromeClient(new WebChromeClient());
		
		WebSettings settings=webView.getSettings();
		settings.setJavaScriptEnabled(true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_left_coming, R.anim.activity_left_out);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.action_share:
			// The popup is built on the first tap and kept in the field, so later taps show the
			// same instance.
			if(shareDialog==null){
				shareDialog = new SharePopup(
						"http://im.events.example/index.php?case=archive&act=list&catid=22", 
						"悦享俱乐部活动邀请函", 
						"悦享俱乐部诚邀您参加最新活动", 
						"",
						this);
			}
			// bottomView is the view the popup is shown against.
			shareDialog.show(bottomView, "ActionActivity");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_action);
		
		webView=(WebView) findViewById(R.id.actionacti_webview);
		shareButton=(ImageView) findViewById(R.id.action_share);
		bottomView=findViewById(R.id.action_bottomview);
		
		setupWebView();
		
		//展示请求页
		String url=getIntent().getStringExtra("url");
		// If the extra is absent, getStringExtra returns null and that is the value handed to
		// loadUrl.
		webView.loadUrl(url);
		
		shareButton.setOnClickListener(this);
	}
	
}
