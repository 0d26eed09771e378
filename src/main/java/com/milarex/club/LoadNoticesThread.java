/*
 * Background thread that posts the user id to the notice endpoint, parses the "noticeRemin" array
 * into one map per notice in NoticeFragment.notices, and reports through the fragment's handler.
 * The handler treats 19 as success and refreshes the adapter; 17, 18 and 546 become error toasts.
 */
package com.milarex.club;

import android.util.Log;

import com.tordatix.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class LoadNoticesThread extends Thread{

	final NoticeFragment owner;
	LoadNoticesThread(NoticeFragment noticefragment) {
		super();
		this.owner = noticefragment;
	}

	public void run() {
		String path = "http://im.app-service.example/index.php?case=user&act=noticeRemin&ver=json";
		// An empty user id is sent when no "userid" is stored in the login preferences.
		String params = String.format("username=%s", owner.loginPrefs.getString("userid", ""));
		String result = HttpUtil.post(owner.getActivity(), params, path);
		// HttpUtil.post returns the sentinel strings "0x222" and "0x11" in place of a body; the
		// handler shows them as the 546 and 17 toasts.
		if (result.equals("0x222")){
			owner.handler.sendEmptyMessage(546);
		}else if(result.equals("0x11")){
			owner.handler.sendEmptyMessage(17);
		}else{
			// The list is cleared before parsing, so a malformed body leaves it empty or partly
			// filled when 18 is sent.
			owner.notices.clear();
			Log.d("fragmentNoti", (new StringBuilder()).append("path=").append(path).toString());
			try {
				JSONObject jsonobject = new JSONObject(result);
				JSONArray jsonarray = jsonobject.getJSONArray("noticeRemin");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject notice = jsonarray.getJSONObject(i);
					Map map = new HashMap();
					map.put("User", notice.getString("User"));
					map.put("Time", notice.getString("Time"));
					map.put("Content", notice.getString("Content"));
					map.put("UserAvatar", notice.getString("UserAvatar"));
					map.put("type", notice.getString("type"));
					map.put("url", notice.getString("url"));
					owner.notices.add(map);
				}

				owner.handler.sendEmptyMessage(19);
			} catch (Exception e) {
				owner.handler.sendEmptyMessage(18);
			}
		}
	}
}
