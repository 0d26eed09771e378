/*
 * A RelativeLayout that meets the Pullable contract but refuses both directions: each query always
 * returns false.
 */
package com.tordatix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 实现Pullable接口的RelativeLayout，不支持上拉和下拉
 */
public class PullableRelativelayout extends RelativeLayout implements Pullable {

	public PullableRelativelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean canPullDown() {
				return false;
	}

	@Override
	public boolean canPullUp() {
			return false;
	}
}
