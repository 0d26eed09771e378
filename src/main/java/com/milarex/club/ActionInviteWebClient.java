/*
 * Keeps each link the page follows inside the same WebView by loading the URL itself and returning
 * true.
 */
package com.milarex.club;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ActionInviteWebClient extends WebViewClient 
{
	final ActionInviteActivity activity;
	
	ActionInviteWebClient(ActionInviteActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) 
	{
		view.loadUrl(url);
		return true;
	}

}
