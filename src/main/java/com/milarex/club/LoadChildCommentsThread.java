/*
 * Fetches the child comments of activity.comId on this background thread by posting the user name
 * to a URL. HttpUtil's no-network and failure answers become handler messages 546 and 17. Any
 * other body is handed to parseComments on the UI thread.
 */
package com.milarex.club;

import android.util.Log;

import com.tordatix.http.HttpUtil;

class LoadChildCommentsThread extends Thread {

	final ChildCommentActivity activity;

	LoadChildCommentsThread(ChildCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String url;
		// A sharePath of six or more characters replaces the built URL. A shorter one, including
		// an empty one, falls back to the load-more URL for comId.
		if (activity.sharePath.length() > 5) {
			url = activity.sharePath;
		} else {
			url = "http://server.example/index.php?case=comment&act=loadMore"
					+ "&ComID=" + activity.comId + "&ver=json";
		}
		String param = null;
		param = "username=" + activity.userName;
		Log.d("childLike", "path=" + url);
		String result = HttpUtil.post(activity, param, url);
		if (result.equals("0x222")) {
			// 网络未连接
			activity.uiHandler.sendEmptyMessage(546);
		} else if (result.equals("0x11")) {
			// 网络连接异常
			activity.uiHandler.sendEmptyMessage(17);
		} else {
			// parsed on the UI thread: the list's adapter reads the same comments
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.parseComments(result);
				}
			});
		}			
	}
}
