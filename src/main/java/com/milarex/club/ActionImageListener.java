/*
 * Holds its NoticeAdapter and overrides no image-loading callbacks, so every load event keeps the
 * library's empty defaults.
 */
package com.milarex.club;

class ActionImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	final NoticeAdapter owner;
	
	ActionImageListener(NoticeAdapter owner) {
		this.owner = owner;
	}
}
