package com.tordatix.customview;

/**
 * 刷新操作监听
 */
public interface RefreshListener
{
	/**
	 * 刷新操作
	 * 
	 * @param pullToRefreshLayout
	 */
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout);

	/**
	 * 加载操作
	 * 
	 * @param pullToRefreshLayout
	 */
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

}
