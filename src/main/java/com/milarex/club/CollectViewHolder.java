/*
 * Caches one favorites row's four views so a recycled row skips findViewById; the adapter
 * reference is only stored.
 */
package com.milarex.club;

import android.widget.ImageView;
import android.widget.TextView;

class CollectViewHolder {
	TextView cancelButton;
	TextView content;
	ImageView icon;
	TextView title;
	final CollectAdapter owner;
	
	CollectViewHolder(CollectAdapter owner) {
		this.owner = owner;
	}
}
