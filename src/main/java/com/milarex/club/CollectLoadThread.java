/*
 * Fetches the user's favorites in the background by posting the username from preferences. The two
 * marker replies become error codes 546 and 17, and any other body goes to the UI thread for
 * parsing. There the activity's items are replaced, then type 1 installs a new adapter (18) and
 * any other type just refreshes (19).
 */
package com.milarex.club;

import com.tordatix.http.HttpUtil;

import java.util.List;

class CollectLoadThread extends Thread {
	final MyCollectActivity activity;
	private final int type;

	CollectLoadThread(MyCollectActivity activity, int type) {

		this.activity = activity;
		this.type = type;
	}

	public void run() {
		String params = "username="
				+ this.activity.preferences.getString("userid", "");
		String path = "http://im.app-server.example/index.php?case=user&act=favoritesList&ver=json";

		// A blocking request, which is why it runs on this thread.
		final String result = HttpUtil.request(activity, params, path);
		if (result.equals("0x222")) {
			this.activity.handler.sendEmptyMessage(546);
			return;
		}
		if (result.equals("0x11")) {
			this.activity.handler.sendEmptyMessage(17);
			return;
		}

		// the list's adapter reads the same items, so they change on the UI thread and the adapter
		// hears of it at once
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					List articles = activity.parseArticles(result);
					// Clearing and refilling keeps the same list object that the adapter reads.
					activity.items.clear();
					activity.items.addAll(articles);
					// handleMessage is called directly because this already runs on the UI thread,
					// so the refresh happens in the same step as the data change.
					if (type == 1)
						activity.handler
								.handleMessage(activity.handler.obtainMessage(18));
					else
						activity.handler
								.handleMessage(activity.handler.obtainMessage(19));
				} catch (Exception e) {
					// A parse failure reuses code 17, the same toast as a failed connection.
					e.printStackTrace();
					activity.handler.sendEmptyMessage(17);
				}
			}
		});
	}
}
