package com.milarex.club;

import com.tordatix.http.HttpUtil;
import com.tordatix.net.PlayState;

import java.util.Map;

class ThumbUpThread extends Thread{

	private final int position;
	final LikeClickListener l;
	ThumbUpThread(final LikeClickListener l, int i) {
		this.l = l;
		position = i;


	}

	public void run(){
		String s = (new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append("id=").append((String)((Map)this.l.owner.items.get(this.position)).get("ComID")).append("&aid=").append((String)(PlayState.getParams()).get("ArcID")).append("&username=").toString()).append(this.l.owner.activity.loginPrefs.getString("userid", "")).toString()).append("").toString()).toString();
		String s1 = HttpUtil.post(this.l.owner.activity, s, "http://im.app-service.example/index.php?case=comment&act=thumbup_json");
		if(s1.equals("0x222"))
			this.l.owner.activity.uiHandler.sendEmptyMessage(546);
		else
			if(s1.equals("0x11"))
				this.l.owner.activity.uiHandler.sendEmptyMessage(17);
	}
}
