/*
 * Loads one page of articles for InformationFragment, using fragment.pageNumber and the stored
 * user id, and posts the raw reply to the fragment's handler so show runs on the UI thread. show
 * turns the marker replies into error codes and parses the articles. It then replaces the items
 * (requestType 1) or appends them (requestType 2), and finally binds the adapter (adapterState 1)
 * or refreshes it.
 */
package com.milarex.club;

import android.util.Log;

import com.tordatix.article.ArticleParser;
import com.tordatix.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class InfoLoadThread extends Thread {
	final InformationFragment fragment;
	private final int adapterState;

	InfoLoadThread(InformationFragment fragment,
			int adapterState) {
		this.fragment = fragment;
		this.adapterState = adapterState;
	}

	public void run() {
		String path = "http://im.app-server.example/index.php?case=archive&act=list&catid=1&ver=json&page="
				+ this.fragment.pageNumber
				+ "&username="
				+ this.fragment.preferences.getString("userid", "");
		String param = "version=new";
		final String result = HttpUtil.request(this.fragment.getActivity(), param,
				path);
		// the list's adapter reads fragment.items, so they change on the UI thread and the
		// adapter hears of it at once
		this.fragment.handler.post(new Runnable() {
			public void run() {
				show(result);
			}
		});
	}

	/**
	 * Runs on the handler's thread, so it can change fragment.items and call handleMessage
	 * directly.
	 */
	void show(String result) {
		if (result.equals("0x222")) {
			this.fragment.handler.sendEmptyMessage(546);
		} else if (result.equals("0x11")) {
			this.fragment.handler.sendEmptyMessage(273);
		} else {
			Log.d("infor", "result=" + result);
			List articleList;
			if (result != null) {
				articleList = ArticleParser.parseArticles(result,
						"InformationFragment");
			} else {
				articleList = new ArrayList();
			}
			if (this.fragment.requestType == 1) {
				// On a refresh, an empty page keeps the old items and sends 50, and that message
				// still binds the adapter if the fragment's adapterState is 1.
				if (articleList.size() <= 0) {
					this.fragment.handler.sendEmptyMessage(50);
					return;
				}

				this.fragment.items.clear();
				this.fragment.items.addAll(articleList);
			} else if (this.fragment.requestType == 2
					&& articleList.size() > 0) {
				// Maps are appended by reference; an empty page on load-more adds nothing but
				// still reaches the refresh below.
				for (int i = 0; i < articleList.size(); i++) {
					this.fragment.items
							.add((Map) articleList.get(i));
				}
			}
			// Only the temporary list is emptied; the maps it held stay in items.
			articleList.clear();
			// This is the adapterState given at construction, not the fragment field that
			// InfoHandler checks.
			if (this.adapterState == 1) {
				this.fragment.handler.handleMessage(this.fragment.handler.obtainMessage(17));
			} else {
				this.fragment.handler.handleMessage(this.fragment.handler.obtainMessage(18));
			}
		}
	}
}
