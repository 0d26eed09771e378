/*
 * A GridView that tells a pull-to-refresh container whether it may be pulled. Pulling down is
 * allowed when the grid is empty or scrolled to the very top. Pulling up is allowed when it is
 * empty or the last item's bottom fits within the view. setCanPull(false) turns off both
 * directions.
 */
package com.tordatix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可以上拉加载下拉刷新的GridView
 */
public class PullableGridView extends GridView implements Pullable {
	private boolean canpull=true;
	public PullableGridView(Context context)
	{
		super(context);
	}
	
	
	public PullableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean canPullDown() {
		if(!canpull)
		{
			return false;
		}
		// An empty grid has no child to inspect, so the pull is allowed at once.
		if (getCount() == 0) {
			// 没有item的时候也可以下拉刷新
			return true;
		} else if (getFirstVisiblePosition() == 0
				&& getChildAt(0).getTop() >= 0) {
			// 滑到顶部了
			return true;
		} else
			return false;
	}

	@Override
	public boolean canPullUp() {
		if(!canpull)
		{
			return false;
		}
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
		// Reached when the last item is not yet visible, or when its bottom still lies below the
		// measured height.
		return false;
	}


	public boolean isCanPull() {
		return canpull;
	}


	public void setCanPull(boolean canpull) {
		this.canpull = canpull;
	}
}
