/*
 * A TimerTask that posts an empty message to the given Handler on each timer tick, so the work
 * runs on that handler's thread instead of the timer thread.
 */
package com.tordatix.customview;

import android.os.Handler;

import java.util.TimerTask;

class ScheduleTask extends TimerTask
{
	private Handler handler;

	public ScheduleTask(AnimationScheduler scheduler, Handler handler)
	{
		super();
		this.scheduler = scheduler;
		this.handler = handler;
	}

	@Override
	public void run()
	{
		handler.obtainMessage().sendToTarget();
	}

	final AnimationScheduler scheduler;

}
