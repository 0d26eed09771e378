/*
 * Runs a repeating timer that posts one message to the given Handler each period, through
 * ScheduleTask. Calling schedule again cancels the previous task first, so this scheduler keeps at
 * most one task at a time.
 */
package com.tordatix.customview;

import android.os.Handler;

import java.util.Timer;

class AnimationScheduler
{

	public AnimationScheduler(PullToRefreshLayout layout, Handler handler)
	{
		this.layout = layout;
		this.handler = handler;
		timer = new Timer();
	}

	public void cancelTask()
	{
		if (task != null)
		{
			task.cancel();
			task = null;
		}
	}

	public void schedule(long period)
	{
		if (task != null)
		{
			task.cancel();
			task = null;
		}

		task = new ScheduleTask(this, handler);

		// With zero delay the first tick fires at once; after that one fires every period
		// milliseconds.
		timer.schedule(task, 0, period);
	}

	private Handler handler;
	private ScheduleTask task;
	private Timer timer;
	final PullToRefreshLayout layout;
}
