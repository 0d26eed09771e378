package com.milarex.club;

import com.tordatix.http.HttpUtil;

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

		String result = HttpUtil.request(activity, params, path);
		if (result.equals("0x222")) {
			this.activity.handler.sendEmptyMessage(546);
			return;
		}
		if (result.equals("0x11")) {
			this.activity.handler.sendEmptyMessage(17);
			return;
		}

		try {
			this.activity.items.clear();
			this.activity.items
					.addAll(this.activity.parseArticles(result));
			if (this.type == 1)
				this.activity.handler
						.sendEmptyMessage(18);
			else
				this.activity.handler
						.sendEmptyMessage(19);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
