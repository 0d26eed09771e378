package com.milarex.club;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One book of the VIP reading grid. infoLayout (title and the three buttons) shows while the book
 * is open.
 */
class ItemHolder {
	int position;
	TextView titleView;
	ImageView textButton;
	ImageView audioButton;
	ImageView videoButton;
	ImageView coverView;
	LinearLayout infoLayout;
	RelativeLayout itemLayout;
	final ReadFragment fragment;

	ItemHolder(ReadFragment fragment) {
		this.fragment = fragment;
	}
}
