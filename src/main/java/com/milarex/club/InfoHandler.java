/*
 * Main-thread handler for InformationFragment. Codes 50 and 273 show an error toast and, when the
 * fragment's adapterState is 1, still bind the adapter so a first load leaves a list in place; 17
 * binds the adapter and 18 refreshes it.
 */
package com.milarex.club;

import android.os.Handler;
import android.os.Message;

class InfoHandler extends Handler {
	final InformationFragment fragment;

	InfoHandler(InformationFragment fragment) {
		this.fragment = fragment;

	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 50:
			this.fragment.showMessage("服务器数据异常");

			if (this.fragment.adapterState == 1)

			{
				this.fragment.bindAdapter();
			}

			break;
		case 546:
			this.fragment.showMessage("网络未连接");
			break;
		case 273:
			this.fragment.showMessage("网络连接异常");

			if (this.fragment.adapterState == 1) {

				this.fragment.bindAdapter();
			}

			break;
		case 17:
			this.fragment.bindAdapter();
			break;
		case 18:
			this.fragment.adapter.notifyDataSetChanged();
			break;
		}
	}
}
