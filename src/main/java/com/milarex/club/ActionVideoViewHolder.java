/*
 * Caches one list row's title, time, address and image views so a recycled row skips the view
 * lookups.
 */
package com.milarex.club;

import android.widget.ImageView;
import android.widget.TextView;

class ActionVideoViewHolder {
	TextView titleView;
	TextView timeView;
	TextView addressView;
	ImageView imageView;
	final ActionVideoAdapter adapter;
	ActionVideoViewHolder(ActionVideoAdapter adapter) {
		this.adapter = adapter;
	}
}
