/*
 * Holds its CollectAdapter and overrides no callbacks, so every image-load event keeps the empty
 * defaults.
 */
package com.milarex.club;

class CollectImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	final CollectAdapter adapter;

	CollectImageListener(CollectAdapter adapter) {
		this.adapter = adapter;
	}
}
