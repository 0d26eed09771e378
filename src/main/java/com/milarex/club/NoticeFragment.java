/*
 * Fragment that shows the user's notices in a pull-to-refresh list. On creation it wires the views
 * and adapter, then starts LoadNoticesThread; the thread writes into notices and signals through
 * handler, whose handler class refreshes the adapter or shows a toast. A pull-down (state 10)
 * reloads the whole list.
 */
package com.milarex.club;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordatix.customview.CustomToast;
import com.tordatix.customview.PullToRefreshLayout;
import com.tordatix.customview.PullableListView;
import com.tordatix.customview.StateListener;
import com.tordatix.article.DelayedRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends Fragment implements StateListener{
	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;
	protected ImageLoader imageLoader;

	NoticeAdapter adapter;
	SharedPreferences loginPrefs;
	private CustomToast loadingDialog;
	List notices;
	Handler handler;

	/**
	 * The handler is built in the constructor, so it delivers to the looper of the thread that
	 * constructs the fragment.
	 */
	public NoticeFragment() {
		imageLoader = ImageLoader.getInstance();
		handler = new NoticeFragmentHandler(this);
	}

	private void loadNotices() {
		new LoadNoticesThread(this).start();

	}

	/**
	 * Must run before loadNotices: the loading thread reads loginPrefs and writes into notices,
	 * and the handler calls adapter.
	 */
	private void initViews(View view) {
		loginPrefs = getActivity().getSharedPreferences("loginuser", Context.MODE_PRIVATE);
		loadingDialog = new CustomToast(getActivity());
		notices = new ArrayList();
		adapter = new NoticeAdapter(this);

		listView = (PullableListView) view.findViewById(R.id.content_listview);
		// Pull-up is disabled on this list; there is no paging, and each load replaces all
		// notices.
		listView.setCanPullUp(false);
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.outside_layout);
		refreshLayout.setStateListener(this);

		listView.setAdapter(adapter);
	}

	// Lets the handler reach the private showToast.
	static void callShowToast(NoticeFragment fragment, String message) {
		fragment.showToast(message);
	}

	private void showToast(String message) {
		// Any toast still shown is cancelled first, so a burst of errors shows only the latest
		// message.
		loadingDialog.cancel();
		loadingDialog.buildToast(message).show();
	}

	public void onStateChanged(int state) {
		switch (state) {
		case 10:
			loadNotices();
			break;

		}
		refreshLayout.setOnRefreshListener(new DelayedRefreshListener());
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.listview, null);
		initViews(view);
		// The first load starts as soon as the views exist, without waiting for a pull.
		loadNotices();
		return view;
	}

}
