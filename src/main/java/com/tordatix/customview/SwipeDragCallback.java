/*
 * Drives horizontal drags of a SwipeLayout's two children through ViewDragHelper: the content view
 * and the menu that lies to its right. Either child can be grabbed. Positions are clamped so the
 * content moves between -menuWidth and 0, and each move shifts the other child by the same dx so
 * the two travel together. On release, the content slides fully open or closed, decided by fling
 * speed or by how far it has moved.
 */
package com.tordatix.customview;

import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;

class SwipeDragCallback extends ViewDragHelper.Callback {

	final SwipeLayout swipeLayout;

	SwipeDragCallback(SwipeLayout swipeLayout) {
		this.swipeLayout = swipeLayout;
	}

	@Override
	public int getViewHorizontalDragRange(View child) {
		return this.swipeLayout.menuWidth;
	}

	@Override
	public int clampViewPositionHorizontal(View child, int left, int dl) {
		int newLeft = 0;
		if (child == this.swipeLayout.contentView) {
			// Left padding widens the lower bound. For example, with padding 0 and menuWidth 200,
			// a left of -250 becomes -200 and a left of 30 becomes 0.
			newLeft = Math
					.min(Math.max(-this.swipeLayout.getPaddingLeft()
							- this.swipeLayout.menuWidth, left), 0);
		} else {
			// For the menu, the range runs from the content width minus menuWidth (fully shown) to
			// the content width plus right padding (hidden), all offset by left padding.
			int minLeft = this.swipeLayout.getPaddingLeft()
					+ this.swipeLayout.contentView.getMeasuredWidth()
					- this.swipeLayout.menuWidth;
			int maxLeft = this.swipeLayout.getPaddingLeft()
					+ this.swipeLayout.contentView.getMeasuredWidth()
					+ this.swipeLayout.getPaddingRight();

			newLeft = Math.min(Math.max(left, minLeft), maxLeft);
		}

		return newLeft;
	}

	@Override
	public void onViewReleased(View releasedChild, float xvel, float yvel) {
		super.onViewReleased(releasedChild, xvel, yvel);

		boolean isClose = false;
		// A speed above flingThreshold closes the menu and below −flingThreshold opens it. Otherwise position decides:
		// with menuWidth 200, a left of −80 is past −100, so it closes.
		if (xvel > this.swipeLayout.flingThreshold) { // 向右快速滑动，关闭
			isClose = true;
		} else if (xvel < -this.swipeLayout.flingThreshold) { // 向左快速滑动，开启
			isClose = false;
		} else if (this.swipeLayout.contentView.getLeft() > -this.swipeLayout.menuWidth / 2) {
			isClose = true;
		}

		// Closed puts the content back at 0; open moves it left by the full menu width.
		int finalLeft = isClose ? 0 : -this.swipeLayout.menuWidth;

		this.swipeLayout.dragHelper.smoothSlideViewTo(this.swipeLayout.contentView, finalLeft, 0);
		ViewCompat.postInvalidateOnAnimation(this.swipeLayout);
	}

	@Override
	public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
		// Records the left edge of whichever child moved, so it holds menu coordinates while the
		// menu is being dragged.
		this.swipeLayout.currentLeft = left;

		if (changedView == this.swipeLayout.contentView) {
			this.swipeLayout.menuView.offsetLeftAndRight(dx);
		} else {
			this.swipeLayout.contentView.offsetLeftAndRight(dx);
		}

		// The menu is GONE after inflation and becomes visible on the first movement.
		if (this.swipeLayout.menuView.getVisibility() == View.GONE) {
			this.swipeLayout.menuView.setVisibility(View.VISIBLE);
		}

		this.swipeLayout.invalidate();
	}

	@Override
	public boolean tryCaptureView(View child, int pointerId) {
		return (child == this.swipeLayout.contentView || child == this.swipeLayout.menuView);
	}
}
