/*
 * Handles any message by moving the pull-to-refresh layout into SHOW_STATE and restarting its
 * animation ticks. The message's contents are ignored.
 */
package com.tordatix.customview;

import android.os.Handler;
import android.os.Message;

class RefreshDoneHandler extends Handler
{
	final PullToRefreshLayout layout;

	RefreshDoneHandler(PullToRefreshLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Sets SHOW_STATE before the ticks are scheduled again.
		layout.changeState(PullToRefreshLayout.SHOW_STATE);
		layout.scheduleTick();
	}

}
