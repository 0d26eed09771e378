/*
 * Loads one page of the user's posted activities, using activity.pageNumber and the stored user
 * id, and turns the marker replies into error codes. On the UI thread it puts each article's image
 * url into a new map and appends it to items. Page 1 clears the list first, while later pages
 * append.
 */
package com.milarex.club;

import android.util.Log;

import com.tordatix.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class MyActionLoadThread extends Thread {
	final MyActionActivity activity;
	
	MyActionLoadThread(MyActionActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		String path = "http://im.app-server.example/index.php?case=user&act=Myactivity&ver=json&page=" + this.activity.pageNumber;
		String params = "username=" + this.activity.preferences.getString("userid", "");
		final String result = HttpUtil.request(this.activity, params, path);
		if (result.equals("0x222")) {
			this.activity.handler.sendEmptyMessage(546);
		} else if (result.equals("0x11")) {
			this.activity.handler.sendEmptyMessage(17);
		} else {
			Log.d("myaction", "path=" + path);
			// the list's adapter reads the same items, so they change on the UI thread and the
			// adapter hears of it at once
			this.activity.runOnUiThread(new Runnable() {
				public void run() {
					// Page 1 always starts from an empty list; an empty reply then fails to parse
					// and sends 18.
					if (activity.pageNumber == 1) {
						activity.items.clear();
					} else if (result.equals("") || result == null) {
						// On later pages an empty reply only refreshes and keeps the items already
						// loaded.
						activity.handler.sendEmptyMessage(19);
						return;
					}
					try {
						JSONArray articles = new JSONObject(result).getJSONArray("Articles");
						for (int i = 0; i < articles.length(); ++i) {
							Map map = new HashMap();
							// Only the image url is kept for each article; a missing key throws,
							// ends the loop and keeps the maps added so far.
							map.put("ArcFaceImage", articles.getJSONObject(i).getString("ArcFaceImage"));
							activity.items.add(map);
						}
						// A direct call, since this already runs on the UI thread.
						activity.handler.handleMessage(activity.handler.obtainMessage(19));
						return;
					} catch (Exception e) {
						activity.handler.sendEmptyMessage(18);
					}
				}
			});
		}
	}
}
