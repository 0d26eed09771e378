package com.milarex.club;

import java.util.Map;

import com.tordatix.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class CancelCollectThread extends Thread {
	final CancelCollectListener listener;
	// the row tapped, taken on the UI thread: other rows may go before this answer comes
	private final Map item;

	CancelCollectThread(CancelCollectListener listener, int position) {
		this.listener = listener;
		this.item = (Map) listener.adapter.activity.items.get(position);
	}

	public void run() {
		String favParam = "favId="
				+ item.get("FavId");
		String params = favParam
				+ "&aid="
				+ item.get("ArcID");
		String path = "http://im.app-server.example/index.php?case=user&act=delFavorites";
		String result = HttpUtil.request(listener.adapter.activity, params, path);
		if (result.equals("0x222")) {
			listener.adapter.activity.handler.sendEmptyMessage(546);
		} else if (result.equals("0x11")) {
			listener.adapter.activity.handler.sendEmptyMessage(17);
		} else {
			try {
				if (new JSONObject(result).getString("Status").equals("Success")) {
					// the list's adapter reads the same items, so they change on the UI thread
					listener.adapter.activity.runOnUiThread(new Runnable() {
						public void run() {
							listener.adapter.activity.items.remove(item);
							listener.adapter.activity.handler.handleMessage(listener.adapter.activity.handler.obtainMessage(49));
						}
					});
				} else {
					listener.adapter.activity.handler.sendEmptyMessage(50);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listener.adapter.activity.handler.sendEmptyMessage(50);
			}
		}
	}
}
