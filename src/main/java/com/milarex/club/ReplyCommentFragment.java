/*
 * Fragment that lists replies to the user's comments, with paging. It owns comments and page,
 * which LoadReplyCommentsThread reads and fills from a background thread, and a handler that
 * refreshes the adapter or shows toasts. Pulling down (state 10) reloads from page 1 and pulling
 * up (state 20) fetches the next page. Tapping a row opens ChildCommentActivity for that comment
 * thread.
 */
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
		// Paging starts at 1; LoadReplyCommentsThread clears the list only when page is 1.
		page = 1;
		handler = new ReplyCommentFragmentHandler(this);
	}

	private void loadComments() {
		(new LoadReplyCommentsThread(this)).start();
	}

	final void showToast(String message) {
		loadingDialog.cancel();
		loadingDialog.buildToast(message).show();
	}

	/**
	 * The page is changed before the thread starts because the thread reads page when it builds
	 * its URL. The counter goes up on each pull-up even if that load fails.
	 */
	public void onStateChanged(int state) {
		switch (state) {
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
		// The first load begins before the click and state listeners are set, once loginPrefs and
		// the adapter, which the thread and handler use, already exist.
		loadComments();
		listView.setOnItemClickListener(this);
		refreshLayout.setStateListener(this);
		return view;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		String loadMorePath = (String) ((Map) comments.get(position)).get("ComloadMore");
		// The row's "ComloadMore" path must contain "ComID". The tail from there is cut at the
		// first "&". Example: "x.php?a=1&ComID=42&p=2" gives "ComID=42&p=2", then "ComID=42". The
		// extra sent under "ComID" keeps its "ComID=" prefix.
		String comIdParam = loadMorePath.substring(loadMorePath.indexOf("ComID"), loadMorePath.length());
		Log.d("pathshow", (new StringBuilder()).append("ComID=").append(comIdParam)
				.toString());
		if (comIdParam.indexOf("&") > 0)
			comIdParam = comIdParam.substring(0, comIdParam.indexOf("&"));
		Log.d("pathshow", (new StringBuilder()).append("ComID2=").append(comIdParam)
				.toString());
		Intent intent = new Intent(getActivity(), ChildCommentActivity.class);
		intent.putExtra("username", loginPrefs.getString("userid", ""));
		Log.d(
				"pathshow",
				(new StringBuilder()).append("username=")
						.append(loginPrefs.getString("userid", "")).toString());
		// The article id, the cut ComID text and the full "ComloadMore" path are all passed to
		// ChildCommentActivity.
		intent.putExtra("aid", (String) ((Map) comments.get(position)).get("ArcId"));
		intent.putExtra("ComID", comIdParam);
		intent.putExtra("path", loadMorePath);
		startActivity(intent);
	}
}
