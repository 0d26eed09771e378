/*
 * One-shot handler created per refresh gesture; its delayed message ends the layout's refresh
 * state by calling onRefreshFinished(0), whatever the message contains.
 */
package com.tordatix.article;

import android.os.Handler;
import android.os.Message;

import com.tordatix.customview.PullToRefreshLayout;

class RefreshHandler extends Handler {
	
	final DelayedRefreshListener owner;
	private final PullToRefreshLayout layout;
	
	RefreshHandler(DelayedRefreshListener owner, PullToRefreshLayout layout) {
		super();
		this.owner = owner;
		this.layout = layout;
	}
	
	public void handleMessage(Message msg) {
		layout.onRefreshFinished(0);
	}
};
