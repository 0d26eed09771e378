/*
 * Runs on the thread that built ReplyCommentFragment and maps LoadReplyCommentsThread's codes to
 * an adapter refresh (19) or an error toast (17, 18, 546); other codes are ignored.
 */
package com.milarex.club;

import android.os.Handler;
import android.os.Message;

class ReplyCommentFragmentHandler  extends Handler {

	final ReplyCommentFragment owner;


	ReplyCommentFragmentHandler(ReplyCommentFragment replycommentfragment) {
		super();
		this.owner = replycommentfragment;
	}

	public void handleMessage(Message message) {
		switch(message.what){
		case 17:
			owner.showToast("网络连接异常");
			break;
		case 18:
			owner.showToast("数据异常");
			break;
		case 19:
			owner.adapter.notifyDataSetChanged();
			break;
		case 546:
			owner.showToast("网络未连接");
			break;
		}
	}
}
