/*
 * Turns codes from the comment screen's worker threads into toasts and list refreshes. Code 33
 * from a successful post also clears the input box and reloads the comments.
 */
package com.milarex.club;

import android.os.Handler;
import android.os.Message;

class ChildCommentHandler extends Handler {
	final ChildCommentActivity activity;

	ChildCommentHandler(ChildCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 17:
			activity.showToast("网络连接异常");
			break;
		case 18:
			activity.showToast("服务器数据异常");
			break;
		case 19:
			// Redraws the list from the adapter's current data without fetching anything.
			activity.commentAdapter.notifyDataSetChanged();
			break;
		case 33:
			activity.showToast("发送成功");
			activity.commentEdit.setText("");
			activity.loadComments();
			break;
		case 34:
			activity.showToast("发送失败");
			break;
		case 546:
			activity.showToast("网络未连接");
			break;
		default:
			break;
		}
	}

}
