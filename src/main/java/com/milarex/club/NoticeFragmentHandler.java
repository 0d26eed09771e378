/*
 * Runs on the thread that built NoticeFragment and turns LoadNoticesThread's codes into either an
 * adapter refresh (19) or an error toast (17, 18, 546); other codes are ignored.
 */
package com.milarex.club;

import android.os.Handler;
import android.os.Message;

class NoticeFragmentHandler extends Handler {

	final NoticeFragment owner;

	NoticeFragmentHandler(NoticeFragment noticefragment) {
		super();
		this.owner = noticefragment;
	}

	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 17:
			NoticeFragment.callShowToast(owner, "网络连接异常");
			break;

		case 18:
			NoticeFragment.callShowToast(owner, "服务器数据异常");
			break;
		case 19:
			owner.adapter.notifyDataSetChanged();
			break;
		case 546:
			NoticeFragment.callShowToast(owner, "网络未连接");
			break;
		}

	}
}
