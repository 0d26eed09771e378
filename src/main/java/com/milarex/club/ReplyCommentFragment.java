package com.milarex.club;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordatix.customview.CustomToast;
import com.tordatix.customview.PullToRefreshLayout;
import com.tordatix.customview.PullableListView;
import com.tordatix.customview.StateListener;
import com.tordatix.article.DelayedRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReplyCommentFragment extends Fragment implements
		android.widget.AdapterView.OnItemClickListener, StateListener {

	protected ImageLoader imageLoader;
	SharedPreferences loginPrefs;
	private PullableListView listView;
	ReplyCommentAdapter adapter;
	private CustomToast loadingDialog;
	List comments;
	int page;
	private PullToRefreshLayout refreshLayout;
	Handler handler;

	public ReplyCommentFragment() {
		comments = new ArrayList();
		imageLoader = ImageLoader.getInstance();
		page = 1;
		handler = new ReplyCommentFragmentHandler(this);
	}

	private void loadComments() {
		(new LoadReplyCommentsThread(this)).start();
	}

	final void showToast(String s) {
		loadingDialog.cancel();
		loadingDialog.buildToast(s).show();
	}

	public void getState(int i) {
		switch (i) {
		case 10:
			page = 1;
			loadComments();
			break;
		case 20:
			page++;
			loadComments();
			break;

		}
		refreshLayout.setOnRefreshListener(new DelayedRefreshListener());
	}

	public View onCreateView(LayoutInflater layoutinflater,
			ViewGroup viewgroup, Bundle bundle) {
		View view = layoutinflater.inflate(R.layout.listview, null);
		loginPrefs = getActivity().getSharedPreferences("loginuser",
				Context.MODE_PRIVATE);
		loadingDialog = new CustomToast(getActivity());
		listView = (PullableListView) view.findViewById(R.id.content_listview);
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.outside_layout);
		adapter = new ReplyCommentAdapter(this);
		listView.setAdapter(adapter);
		loadComments();
		listView.setOnItemClickListener(this);
		refreshLayout.setStateListener(this);
		return view;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		String ss = (String) ((Map) comments.get(i)).get("ComloadMore");
		String ss1 = ss.substring(ss.indexOf("ComID"), ss.length());
		Log.d("pathshow", (new StringBuilder()).append("ComID=").append(ss1)
				.toString());
		if (ss1.indexOf("&") > 0)
			ss1 = ss1.substring(0, ss1.indexOf("&"));
		Log.d("pathshow", (new StringBuilder()).append("ComID2=").append(ss1)
				.toString());
		Intent intent = new Intent(getActivity(), ChildCommentActivity.class);
		intent.putExtra("username", loginPrefs.getString("userid", ""));
		Log.d(
				"pathshow",
				(new StringBuilder()).append("username=")
						.append(loginPrefs.getString("userid", "")).toString());
		intent.putExtra("aid", (String) ((Map) comments.get(i)).get("ArcId"));
		intent.putExtra("ComID", ss1);
		intent.putExtra("path", ss);
		startActivity(intent);
	}
}
