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
		String s = (new StringBuilder())
				.append("http://im.app-service.example/index.php?case=user&act=replyNot&ver=json&page=")
				.append(owner.page).toString();
		String s1 = (new StringBuilder()).append(
				(new StringBuilder()).append(
						(new StringBuilder()).append("username=").append(
								owner.loginPrefs.getString("userid", ""))
								.toString()).append("").toString()).toString();
		String s2 = HttpUtil.post(owner.getActivity(), s1, s);
		if (s2.equals("0x222"))
			owner.handler.sendEmptyMessage(546);
		else if (s2.equals("0x11"))
			owner.handler.sendEmptyMessage(17);
		else {
			Log.d("replycpmment", (new StringBuilder()).append("path=")
					.append(s).toString());
			Log.d("replycpmment", (new StringBuilder()).append("sendData=")
					.append(s1).toString());
			Log.d("replycpmment", (new StringBuilder()).append("result=")
					.append(s2).toString());
			if (owner.page == 1)
				owner.comments.clear();
			else if (s2.equals("") || s2 == null) {
				owner.handler.sendEmptyMessage(19);
				return;
			}
			try {
				JSONArray jsonarray = (new JSONObject(s2))
						.getJSONArray("Comments");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonobject = jsonarray.getJSONObject(i);
					Map map = new HashMap();
					String s3 = jsonobject.getString("ComUser");
					String s4 = jsonobject.getString("ComTime");
					String s5 = jsonobject.getString("ComContent");
					String s6 = jsonobject.getString("ComReplyContent");
					String s7 = jsonobject.getString("ComUserAvatar");
					String s8 = jsonobject.getString("ComloadMore");
					String s9 = jsonobject.getString("ArcId");
					map.put("ComUser", s3);
					map.put("ComTime", s4);
					map.put("ComContent", s5);
					map.put("ComReplyContent", s6);
					map.put("ComUserAvatar", s7);
					map.put("ComloadMore", s8);
					map.put("ArcId", s9);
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
