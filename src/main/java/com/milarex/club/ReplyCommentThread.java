/*
 * Posts a comment reply on a background thread and reports the result to the activity's uiHandler
 * as code 33, 34, 17 or 546. The request is built from either the stored reply prefix or the first
 * comment in the activity's list.
 */
package com.milarex.club;

import android.net.Uri;

import com.tordatix.http.HttpUtil;

import org.json.JSONObject;

class ReplyCommentThread extends Thread {
	final ChildCommentActivity activity;
	private final boolean isReply;
	private final String content;

	ReplyCommentThread(ChildCommentActivity activity, boolean isReply,
			String content) {
		this.activity = activity;
		this.isReply = isReply;
		this.content = content;
	}

	@Override
	public void run() {
		String param = null;
		// A reply reuses activity.lastText, the ComID, username, ReplyId, ComReplyId and aid
		// prefix built earlier, and appends the URL-encoded content.
		if (isReply) {
			// 发送回复
			param = activity.lastText + "&content=" + Uri.encode(content);
		} else {
			// Otherwise the prefix is rebuilt from comments.get(0), so the list must hold at least
			// one entry. The prefix is stored back in lastText, where the reply branch above picks
			// it up, and isNewComment is cleared from this background thread.
			activity.isNewComment = false;
			activity.lastText = "";
			// 回复第一条评论
			activity.lastText = "ComID=" + activity.comments.get(0).get("ComID")
					+ "&username="
					+ activity.loginPrefs.getString("userid", "") + "&ReplyId="
					+ activity.comments.get(0).get("ReplyId") + "&ComReplyId="
					+ activity.comments.get(0).get("ComReplyId") + "&aid="
					+ activity.articleId;
			param = activity.lastText + "&content=" + Uri.encode(content);
		}
		String result = HttpUtil
				.post(activity, param,
						"http://server.example/index.php?case=comment&act=replyAddComment");
		if (result.equals("0x222")) {
			// 网络未连接
			activity.uiHandler.sendEmptyMessage(546);
		} else if (result.equals("0x11")) {
			// 网络连接异常
			activity.uiHandler.sendEmptyMessage(17);
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// Unlike the other threads, this comparison is case-sensitive. A body that is not
				// JSON or lacks Status also sends 34.
				if (jsonObject.getString("Status").equals("Success")) {
					activity.uiHandler.sendEmptyMessage(33);
					
				} else {
					activity.uiHandler.sendEmptyMessage(34);
				}
			} catch (Exception e) {
				activity.uiHandler.sendEmptyMessage(34);
			}

		}
			
	
	}

}
