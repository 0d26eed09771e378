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
		String s = "http://im.app-service.example/index.php?case=user&act=noticeRemin&ver=json";
		String s1 = String.format("username=%s", new Object[] {
				owner.loginPrefs.getString("userid", "") });
		String s2 = HttpUtil.post(owner.getActivity(), s1, s);
		if (s2.equals("0x222")){
			owner.handler.sendEmptyMessage(546);
		}else if(s2.equals("0x11")){
			owner.handler.sendEmptyMessage(17);
		}else{
			owner.notices.clear();
			Log.d("fragmentNoti", (new StringBuilder()).append("path=").append(s).toString());
			try {
				JSONObject jsonobject = new JSONObject(s2);
				JSONArray jsonarray = jsonobject.getJSONArray("noticeRemin");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonobject1 = jsonarray.getJSONObject(i);
					Map map = new HashMap();
					String s3 = jsonobject1.getString("User");
					String s4 = jsonobject1.getString("Time");
					String s5 = jsonobject1.getString("Content");
					String s6 = jsonobject1.getString("UserAvatar");
					String s7 = jsonobject1.getString("type");
					String s8 = jsonobject1.getString("url");
					map.put("User", s3);
					map.put("Time", s4);
					map.put("Content", s5);
					map.put("UserAvatar", s6);
					map.put("type", s7);
					map.put("url", s8);
					owner.notices.add(map);
				}

				owner.handler.sendEmptyMessage(19);
			} catch (Exception jsonexception) {
				owner.handler.sendEmptyMessage(18);
			}
		}
	}
}
