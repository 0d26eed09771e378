package com.tordatix.customview;

import android.os.Handler;
import android.os.Message;

class RefreshAnimationHandler extends Handler
{
	final PullToRefreshLayout layout;
	
	RefreshAnimationHandler(PullToRefreshLayout layout)
	{
		this.layout = layout;
	}
	
	@Override
	public void handleMessage(Message msg)
	{

		// Return speed per tick is 8 + 5·tan(π/2 · offset / height). For height 1000 and offset
		// 500 this gives tan(π/4) = 1, so 13 px; it grows sharply as the offset nears the height.
		layout.returnSpeed = (float) (8.0 + 5 * Math
				.tan(Math.PI / 2 / layout.getMeasuredHeight()
						* (layout.pullDistance + Math
								.abs(layout.pullUpOffset))));


		// 未在拖动时，回弹到刷新/加载位置后停在该位置
		if (!layout.isPulling)
		{
			// REFRESHING holds the header at pullDownMax and LOADING holds the footer at pullUpMax.
			if (layout.state == PullToRefreshLayout.REFRESHING && layout.pullDistance <= layout.pullDownMax)
			{
				layout.pullDistance = layout.pullDownMax;
				// 停止回弹
				layout.scheduler.cancelTask();
				// held here: this tick moves it no further
				layout.requestLayout();
				return;
			} else if (layout.state == PullToRefreshLayout.LOADING
					&& -layout.pullUpOffset <= layout.pullUpMax)
			{
				layout.pullUpOffset = -layout.pullUpMax;
				// 停止回弹
				layout.scheduler.cancelTask();
				// held here: this tick moves it no further
				layout.requestLayout();
				return;
			}
		}

		// Only one offset shrinks per tick, and pullDistance goes first.
		if (layout.pullDistance > 0)
		{
			layout.pullDistance -= layout.returnSpeed;
		} else if (layout.pullUpOffset < 0)
		{
			layout.pullUpOffset += layout.returnSpeed;
		}


		// An overshoot past zero is snapped back to zero; the state is reset to INIT unless it is
		// REFRESHING or LOADING.
		if (layout.pullDistance < 0)
		{
			layout.pullDistance = 0;
			layout.pullIcon.clearAnimation();
			if (layout.state != PullToRefreshLayout.REFRESHING
					&& layout.state != PullToRefreshLayout.LOADING)
				layout.changeState(PullToRefreshLayout.INIT);
			layout.scheduler.cancelTask();
			layout.requestLayout();
		}


		if (layout.pullUpOffset > 0)
		{
			layout.pullUpOffset = 0;
			layout.pullUpIcon.clearAnimation();
			if (layout.state != PullToRefreshLayout.REFRESHING
					&& layout.state != PullToRefreshLayout.LOADING)
				layout.changeState(PullToRefreshLayout.INIT);
			layout.scheduler.cancelTask();
			layout.requestLayout();
		}

		layout.requestLayout();

		if ((layout.pullDistance + Math.abs(layout.pullUpOffset)) == 0)
		{
			// 已完成回弹
			layout.scheduler.cancelTask();
		}
	}
}
