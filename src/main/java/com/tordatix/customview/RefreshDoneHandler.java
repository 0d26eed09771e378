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
		// Sets state 5 before the ticks are scheduled again.
		layout.changeState(5);
		layout.scheduleTick();
	}

}
