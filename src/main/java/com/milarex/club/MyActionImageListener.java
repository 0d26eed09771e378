/*
 * Holds its MyActionAdapter and overrides no callbacks, so every image-load event keeps the empty
 * defaults.
 */
package com.milarex.club;

class MyActionImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	final MyActionAdapter adapter;

	MyActionImageListener(MyActionAdapter adapter) {
		this.adapter = adapter;
	}
}
