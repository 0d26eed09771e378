/*
 * Shows the article list with pull-to-refresh and load-more. onCreateView wires the list and
 * either starts the first load or, when offline, binds an adapter over the empty list and sends
 * message 546. The refresh callbacks set pageNumber and requestType before each InfoLoadThread
 * starts, and bindAdapter, whose adapter wraps the shared items, enables pulling. Taps open an
 * article through InfoItemClickListener, and onActivityResult copies the returned article's
 * changed counts back into items.
 */
package com.milarex.club;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tordatix.article.ArticleAdapter;
import com.tordatix.article.DelayedRefreshListener;
import com.tordatix.customview.CustomToast;
import com.tordatix.customview.PullToRefreshLayout;
import com.tordatix.customview.PullableListView;
import com.tordatix.customview.StateListener;
import com.tordatix.net.NetworkUtils;
import com.tordatix.net.PlayState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 资讯页面Fragment：文章列表。
 * 下拉重新加载第一页，上拉加载下一页。
 */
public class InformationFragment extends Fragment implements StateListener, AdapterView.OnItemClickListener {

	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;
	private CustomToast toast;

	SharedPreferences preferences;

	// 要请求的页码
	int pageNumber = 1;
	// 1：第一页替换列表；2：下一页追加到列表
	int requestType = 1;
	// 1：列表还没有适配器；2：已经设置
	int adapterState = 1;

	// 文章列表
	List items = new ArrayList();

	ArticleAdapter adapter;

	@SuppressLint("HandlerLeak")
	Handler handler = new InfoHandler(this);

	private void loadArticles() {
		// The thread receives adapterState as it is at start, together with this fragment.
		new InfoLoadThread(this, adapterState).start();
	}

	/**
	 * 显示提示信息。
	 */
	void showMessage(String msg) {
		toast.cancel();
		toast.buildToast(msg).show();
	}

	/**
	 * 设置文章列表。
	 */
	final void bindAdapter() {
		adapterState = 2;
		listView.setCanPull(true);
		// A new ArticleAdapter is created on every call, over the same items list.
		adapter = new ArticleAdapter(getActivity(), items);
		listView.setAdapter(adapter);
	}

	/**
	 * 处理刷新状态回调：10 下拉刷新，20 上拉加载。
	 */
	@Override
	public void onStateChanged(int state) {
		switch (state) {
			// Example: a pull down from any page resets to page 1, and a pull up on page 3
			// requests page 4.
			case 10:
				requestType = 1;
				pageNumber = 1;
				loadArticles();
				break;
			case 20:
				requestType = 2;
				pageNumber++;
				loadArticles();
				break;
		}
		// Runs for every state, including ones neither case handles.
		refreshLayout.setOnRefreshListener(new DelayedRefreshListener());
	}

	/**
	 * 打开文章：Wi-Fi下直接打开，否则先询问是否使用数据流量。
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Without a network nothing opens. On Wi-Fi the dialog listener is run directly, with no
		// dialog and button 0.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			handler.sendEmptyMessage(546);
		} else if (NetworkUtils.isWifiConnected(getActivity())) {
			new InfoItemClickListener(this, position).onClick(null, 0);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("您当前正在使用数据流量，是否继续？");
			builder.setPositiveButton("确定", new InfoItemClickListener(this, position)).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * 从文章页返回：把改变的收藏、点赞和评论数写回列表。
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The bounds check skips the write-back when the remembered position is past the end of
		// the list, for example after a refresh that returned fewer items.
		if (requestCode == 101 && PlayState.getPosition() < items.size()) {
			Map item = (Map) items.get(PlayState.getPosition());
			String[] keys = { "ArcFavorites", "ArcLikeClicked", "ArcLikeNum", "ArcCommentNum" };
			for (int i = 0; i < keys.length; i++) {
				// Only keys present in PlayState's params overwrite the row, so absent values keep
				// what the list had.
				if (PlayState.getParams().get(keys[i]) != null) {
					item.put(keys[i], PlayState.getParams().get(keys[i]));
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview, null);
		toast = new CustomToast(getActivity());
		preferences = getActivity().getSharedPreferences("loginuser", Context.MODE_PRIVATE);

		listView = (PullableListView) view.findViewById(R.id.content_listview);
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.outside_layout);
		// Pulling stays off until bindAdapter runs, so no refresh starts before the list has an
		// adapter.
		listView.setCanPull(false);
		listView.setOnItemClickListener(this);
		refreshLayout.setStateListener(this);

		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			loadArticles();
		} else {
			// Binding over the empty list enables pulling, so the user can retry the load later.
			bindAdapter();
			handler.sendEmptyMessage(546);
		}
		return view;
	}
}
