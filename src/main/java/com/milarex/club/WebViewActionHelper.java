package com.milarex.club;

class WebViewActionHelper extends
		com.tordatix.article.RefreshListener {
	final WebViewActivity activity;
	WebViewActionHelper(WebViewActivity activity) {
		this.activity = activity;
	}

}
