/*
 * Caches one row's image view so a recycled row skips findViewById.
 */
package com.milarex.club;

import android.widget.ImageView;

class MyActionViewHolder {
	ImageView image;
	final MyActionAdapter owner;
	
	MyActionViewHolder(MyActionAdapter owner) {
		this.owner = owner;
	}
}
