/*
 * A callback that receives the new state value each time a state is reported.
 */
package com.tordatix.customview;

public interface StateListener
{
	/**
	 * 回调当前状态
	 */
	void onStateChanged(int state);
}
