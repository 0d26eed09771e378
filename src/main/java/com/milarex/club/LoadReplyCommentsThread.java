/*
 * Background thread that fetches one page of replies to the user's comments, the page number
 * coming from ReplyCommentFragment.page, and fills the fragment's comments list with one map per
 * reply. Page 1 replaces the list and later pages append to it, so pull-to-refresh and load-more
 * share this thread. Results reach the fragment's handler as 19 (refresh), 18 (bad data), 17 or
 * 546 (network).
 */
package com.milarex.club;

import android.util.Log;

import com.tordatix.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadReplyCommentsThread extends Thread {

	final ReplyCommentFragment owner;

	LoadReplyCommentsThread(ReplyCommentFragment replycommentfragment) {
		super();
		this.owner = replycommentfragment;
	}

	public void run() {
		String path = (new StringBuilder())
				.append("http://im.app-service.example/index.php?case=user&act=replyNot&ver=json&page=")
				.append(owner.page).toString();
		String params = "username=" + owner.loginPrefs.getString("userid", "");
		String result = HttpUtil.post(owner.getActivity(), params, path);
		if (result.equals("0x222"))
			owner.handler.sendEmptyMessage(546);
		else if (result.equals("0x11"))
			owner.handler.sendEmptyMessage(17);
		else {
			Log.d("replycpmment", (new StringBuilder()).append("path=")
					.append(path).toString());
			Log.d("replycpmment", (new StringBuilder()).append("sendData=")
					.append(params).toString());
			Log.d("replycpmment", (new StringBuilder()).append("result=")
					.append(result).toString());
			// Only page 1 clears the old rows; for page 2 and on an empty body sends 19 without
			// parsing, leaving the list as it was.
			if (owner.page == 1)
				owner.comments.clear();
			else if (result.equals("") || result == null) {
				owner.handler.sendEmptyMessage(19);
				return;
			}
			try {
				JSONArray jsonarray = (new JSONObject(result))
						.getJSONArray("Comments");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonobject = jsonarray.getJSONObject(i);
					Map map = new HashMap();
					// Every key must be present; a missing one throws JSONException and aborts the
					// rest of the page.
					map.put("ComUser", jsonobject.getString("ComUser"));
					map.put("ComTime", jsonobject.getString("ComTime"));
					map.put("ComContent", jsonobject.getString("ComContent"));
					map.put("ComReplyContent", jsonobject.getString("ComReplyContent"));
					map.put("ComUserAvatar", jsonobject.getString("ComUserAvatar"));
					map.put("ComloadMore", jsonobject.getString("ComloadMore"));
					map.put("ArcId", jsonobject.getString("ArcId"));
					owner.comments.add(map);
				}
				owner.handler.sendEmptyMessage(19);
			} catch (JSONException jsonexception) {
				owner.handler.sendEmptyMessage(18);
				jsonexception.printStackTrace();
			}
		}
	}
}
