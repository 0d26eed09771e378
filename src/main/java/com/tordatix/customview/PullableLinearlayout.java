/*
 * A LinearLayout whose pull directions are plain flags set by the caller, not worked out from a
 * scroll position. Pulling down starts enabled and pulling up starts disabled.
 */
package com.tordatix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可以上拉加载下拉刷新的LinearLayout
 */
public class PullableLinearlayout extends LinearLayout implements Pullable {
	/**
	 * 是否可以上拉
	 */
	private boolean canPullUp = false;
	private boolean canPullDown = true;

	public PullableLinearlayout(Context context) {
		this(context, null);
	}

	public PullableLinearlayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullableLinearlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean canPullDown() {
			return canPullDown;
	}

	@Override
	public boolean canPullUp() {
		return canPullUp;
	}

	/**
	 * Takes effect on the next canPullDown query; nothing is redrawn here.
	 */
	public void setCanPullDown(boolean canPullDown) {
		this.canPullDown = canPullDown;
	}

	public void setCanPullUp(boolean canPullUp) {
		this.canPullUp = canPullUp;
	}
}
