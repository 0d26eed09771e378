/*
 * One-shot handler created per load-more gesture; its delayed message ends the layout's load-more
 * state by calling onLoadFinished(0), whatever the message contains.
 */
package com.tordatix.article;

import android.os.Handler;
import android.os.Message;

import com.tordatix.customview.PullToRefreshLayout;

class LoadMoreHandler extends Handler {
	
	final DelayedRefreshListener owner;
	private final PullToRefreshLayout layout;
	
	LoadMoreHandler(DelayedRefreshListener owner, PullToRefreshLayout layout) {
		super();
		this.owner = owner;
		this.layout = layout;
	}
	
	public void handleMessage(Message msg) {
		layout.onLoadFinished(0);
	}
};
