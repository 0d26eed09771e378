/*
 * Answers pull-to-refresh and load-more gestures without loading data: each call posts a message
 * that, one second later, tells the layout the operation has finished.
 */
package com.tordatix.article;

import android.annotation.SuppressLint;

import com.tordatix.customview.PullToRefreshLayout;

@SuppressLint("HandlerLeak")
public class DelayedRefreshListener implements com.tordatix.customview.RefreshListener {

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new RefreshHandler(this, pullToRefreshLayout).sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		new LoadMoreHandler(this, pullToRefreshLayout).sendEmptyMessageDelayed(0, 1000);
	}
}
