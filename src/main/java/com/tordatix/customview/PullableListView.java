/*
 * A ListView that tells a pull-to-refresh container whether it may be pulled. Each direction needs
 * both its own flag and the shared canPull flag. Pulling down then needs an empty list or the
 * first row at the top; pulling up needs an empty list or the last row fully in view.
 */
package com.tordatix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可以上拉加载下拉刷新的ListView
 */
public class PullableListView extends ListView implements Pullable {
	/**
	 * 是否允许拉动
	 */
	private boolean canPull = true;
	private boolean canPullDown = true;
	private boolean canPullUp = true;

	public PullableListView(Context context) {
		this(context, null);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean canPullDown() {

		if (canPullDown && canPull) {
			if (getCount() == 0) {
				// 没有item的时候也可以下拉刷新
				return true;
			} else if (getFirstVisiblePosition() == 0
					&& getChildAt(0).getTop() >= 0) {
				// 滑到ListView的顶部了
				return true;
			} else
				return false;
		} else {
			return false;
		}
	}

	@Override
	public boolean canPullUp() {

		if (canPullUp && canPull) {
			// An empty list has no rows to measure, so the pull is allowed.
			if (getCount() == 0) {
				// 没有item的时候也可以上拉加载
				return true;
			} else if (getLastVisiblePosition() == (getCount() - 1)) {
				// 滑到底部了
				if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
						&& getChildAt(
								getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight())
					return true;
			}
			// Also reached when the last row is visible but its bottom runs past the measured
			// height, for example a bottom of 820 in a list 800 high.
			return false;
		} else {
			return false;
		}

	}


	public boolean isCanPull() {
		return canPull;
	}


	/**
	 * Overrides both direction flags without changing them, so setting it back to true restores
	 * whatever they hold.
	 */
	public void setCanPull(boolean canPull) {
		this.canPull = canPull;
	}

	public void setCanPullDown(boolean canPullDown) {
		this.canPullDown = canPullDown;
	}

	public void setCanPullUp(boolean canPullUp) {
		this.canPullUp = canPullUp;
	}
}
