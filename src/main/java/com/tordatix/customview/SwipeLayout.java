/*
 * A horizontal row whose first two children are a content view and a menu that swipes out, both
 * moved by a ViewDragHelper with SwipeDragCallback. Touches are handed to the helper, which
 * intercepts them once a drag begins. computeScroll keeps settle animations running frame by
 * frame. onMeasure refreshes menuWidth, which the callback uses as its drag range and clamp limit.
 */
package com.tordatix.customview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeLayout extends LinearLayout {

	/** 滑动阀值 */
	final double flingThreshold = 500;

	/** 当前拖动视图的左边位置 */
	int currentLeft;

	/** 菜单的宽度 */
	int menuWidth;

	/** 滑动辅助类 */
	ViewDragHelper dragHelper;

	/** 内容页的布局 */
	View contentView;

	/** 菜单页的布局 */
	View menuView;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		dragHelper = ViewDragHelper.create(this, new SwipeDragCallback(this));
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		// continueSettling returns true while a smoothSlideViewTo is still in progress, so another
		// frame is requested.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected void onFinishInflate() {
		// At least two children are needed in the XML; the second stays hidden until a drag first
		// moves it.
		contentView = getChildAt(0);
		menuView = getChildAt(1);

		menuView.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (dragHelper.shouldInterceptTouchEvent(event))
			return true;

		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		menuWidth = menuView.getMeasuredWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		// Always claims the event, so the helper receives the whole gesture from down to up.
		return true;
	}

}
