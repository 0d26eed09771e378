/*
 * Shows a pull-to-refresh grid of articles that are loaded on a worker thread. onCreateView
 * creates the toast and an empty itemList, then initViews either starts ReadListThread or, when
 * there is no network, attaches the adapter and posts message 546 to ReadHandler. A refresh (state
 * 10) resets pageNumber to 1 with loadMode 1, and a load-more (state 20) increments pageNumber
 * with loadMode 2; both reuse requestType, which setupAdapter switches to 2. onActivityResult
 * copies like, favourite and comment values from PlayState into the clicked item's map, and
 * onStart collapses the item recorded in expandedHolders[0].
 */
package com.milarex.club;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordatix.article.DelayedRefreshListener;
import com.tordatix.customview.CustomToast;
import com.tordatix.customview.PullToRefreshLayout;
import com.tordatix.customview.PullableGridView;
import com.tordatix.customview.StateListener;
import com.tordatix.net.NetworkUtils;
import com.tordatix.net.PlayState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新文章页面Fragment：文章列表。
 * 通过网络获取文章简介，并显示在文章列表中。
 */
public class ReadFragment extends Fragment implements StateListener {
	
	private List pendingItems = new ArrayList();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private CustomToast toast;
	private int refreshState = 0;
	/**
	 * 1-based page index: reset to 1 on refresh and incremented on each load-more.
	 */
	int pageNumber = 1;
	/**
	 * 1 for a refresh and 2 for a load-more, set in onStateChanged before the load thread starts.
	 */
	int loadMode = 1;
	
	String listResponse;

	/**
	 * 当前要展开的文章项 0：当前展开的文章项，1：下一个要展开的文章项 
	 */
	ItemHolder[] expandedHolders = new ItemHolder[2];

	int screenHeight;
	int statusBarHeight;

	PullableGridView gridView;
	private PullToRefreshLayout refreshLayout;
	SharedPreferences preferences;
	
	// 请求信号量(1:有网请求；2：无网请求)
	int requestType = 1;
	
	// 主题列表词条
	List itemList;
	
	// 列表适配器类
	ReadListAdapter adapter;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new ReadHandler(this);
	
	/**
	 * 使用一条线程加载文章列表。
	 * @param type - 信号量
	 */
	private void loadArticles(int type) {
		// The thread receives this fragment and type; onStateChanged sets pageNumber and loadMode
		// before it calls this.
		new ReadListThread(this, type).start();
	}
	
	/**
	 * 初始化控件。
	 * @param view
	 */
	private void initViews(View view) {
		gridView = (PullableGridView) view.findViewById(R.id.read_gridview);
		// 设置刷新布局
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.readfresh_layout);
		// Pulling stays off until setupAdapter turns it on, so no refresh or load-more can begin
		// before the grid has an adapter.
		gridView.setCanPull(false);
		refreshLayout.setStateListener(this);
		
		// Without a network the empty list is shown at once and 546 is posted; in this branch
		// setupAdapter also moves requestType to 2.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			// 加载文章
			loadArticles(requestType);
		} else {
			// 提示设置网络
			setupAdapter();
			handler.sendEmptyMessage(546);
		}
	}
	
	/**
	 * 显示进度提示。
	 * @param msg
	 */
	void showToast(String msg) {
		toast.cancel();
		toast.buildToast(msg).show();
	}
	
	/**
	 * 设置文章列表。
	 */
	final void setupAdapter() {
		// Every later load uses type 2; nothing in this class sets it back to 1.
		requestType = 2;
		if (!gridView.isCanPull()) gridView.setCanPull(true);
		// Each call makes a new adapter that replaces the previous one on the grid.
		adapter = new ReadListAdapter(this);
		gridView.setAdapter(adapter);
	}
	
	/**
	 * 获取状态栏高度。
	 * @return
	 */
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the framework's status_bar_height dimen by name. An id of 0 means it was not
		// found, and the method then returns 0.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	/**
	 * 处理刷新状态回调。
	 */
	@Override
	public void onStateChanged(int state) {
		// State 10 restarts at page 1 and state 20 moves on one page; for example, two load-mores
		// after a refresh give pageNumber 3. Any other state skips straight to the listener line.
		switch (state) {
			// 刷新
			case 10:
				loadMode = 1;
				pageNumber = 1;
				loadArticles(requestType);
				break;
			// 加载
			case 20:
				loadMode = 2;
				pageNumber++;
				loadArticles(requestType);
				break;
		}
		// A new DelayedRefreshListener is set after every state change, including states that
		// match no case.
		refreshLayout.setOnRefreshListener(new DelayedRefreshListener());
	}
	
	/**
	 * 获取文章列表传回的参数。
	 * @param requestCode - 请求代码
	 * @param resultCode - 返回值
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 102 carries favourite and like values, which are written only when all three are
		// non-null; the grid is then invalidated so it redraws.
		if (requestCode == 102) {
			String favorites = PlayState.getParams().get("ArcFavorites");
			String likeClicked = PlayState.getParams().get("ArcLikeClicked");
			String likeNum = PlayState.getParams().get("ArcLikeNum");
			if (favorites != null && likeClicked != null && likeNum != null) {
				((Map)itemList.get(PlayState.getPosition())).put("ArcFavorites", favorites);
				((Map)itemList.get(PlayState.getPosition())).put("ArcLikeClicked", likeClicked);
				((Map)itemList.get(PlayState.getPosition())).put("ArcLikeNum", likeNum);
				adapter.notifyDataSetInvalidated();
			}		
		} else {
			// Any other request code updates only the comment count, and the adapter is not
			// notified.
			String commentNum = PlayState.getParams().get("ArcCommentNum");
			if (commentNum != null) {
				((Map)itemList.get(PlayState.getPosition())).put("ArcCommentNum", commentNum);
			}
		}
	}
	
	@SuppressLint("ShowToast")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so no layout params from the container are applied to the
		// root.
		View view = inflater.inflate(R.layout.readbook_frag, null);
		toast = new CustomToast(getActivity());
		
		// Created before initViews, which may start loading or build the adapter at once.
		itemList = new ArrayList();
		
		preferences = getActivity().getSharedPreferences("loginuser",
				Context.MODE_PRIVATE );
		
		initViews(view);
		
		// The default display's getHeight gives the screen height in pixels.
		screenHeight = ((WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		statusBarHeight = getStatusBarHeight();

		return view;
	}

	/**
	 * Acts only when holder 0 is set and is not the same as holder 1.
	 */
	@Override
	public void onStart() {
		// 收起之前展开的文章项
		if (expandedHolders[0] != null
				&& expandedHolders[0] != expandedHolders[1]) {
			String flag = (String) ((Map)itemList.get(expandedHolders[0].position))
					.get("isOpen");
			// The isOpen entry is cast to String and then dereferenced, so the item's map needs
			// one here.
			if (flag.equals("true")) {
				expandedHolders[0].infoLayout.setVisibility(View.GONE);
				((Map)itemList.get(expandedHolders[0].position))
						.put("isOpen", "false");
				Animation anim = AnimationUtils
						.loadAnimation(getActivity(), R.anim.read_anim_close);
				// A zero duration makes the cover jump straight to the closed pose, and
				// setFillAfter keeps it at the end frame.
				anim.setDuration(0);
				expandedHolders[0].coverView.startAnimation(anim);
				anim.setFillAfter(true);
			}
		}
		super.onStart();
	}
	
}
