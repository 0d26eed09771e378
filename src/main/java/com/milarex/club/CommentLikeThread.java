/*
 * Sends the like request for one comment off the UI thread, taking the article id from PlayState's
 * ArcID parameter and the user from the stored userid. Only the replies 0x222 and 0x11 are
 * reported, as message 546 or 17; the listener has already updated the row.
 */
package com.milarex.club;

import com.tordatix.http.HttpUtil;
import com.tordatix.net.PlayState;

class CommentLikeThread extends Thread{

	private final int position;
	final CommentLikeListener listener;
	CommentLikeThread(final CommentLikeListener listener, int position) {
		this.listener = listener;
		this.position = position;


	}

	public void run(){
		String data = "id=" + this.listener.owner.items.get(this.position).get("ComID") + "&aid=" + PlayState.getParams().get("ArcID") + "&username=" + this.listener.owner.activity.loginPrefs.getString("userid", "");
		String response = HttpUtil.post(this.listener.owner.activity, data, "http://im.app-service.example/index.php?case=comment&act=thumbup_json");
		if(response.equals("0x222"))
			this.listener.owner.activity.uiHandler.sendEmptyMessage(546);
		else
			if(response.equals("0x11"))
				this.listener.owner.activity.uiHandler.sendEmptyMessage(17);
	}
}
