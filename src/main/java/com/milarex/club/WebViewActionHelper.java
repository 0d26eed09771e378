/*
 * Refresh listener subclass that only keeps a reference to the web view activity.
 */
package com.milarex.club;

class WebViewActionHelper extends
		com.tordatix.article.DelayedRefreshListener {
	final WebViewActivity activity;
	WebViewActionHelper(WebViewActivity activity) {
		this.activity = activity;
	}

}
