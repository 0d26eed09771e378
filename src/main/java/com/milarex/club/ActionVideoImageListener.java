/*
 * Image-loading listener holding its adapter; it overrides no callback, so the defaults apply.
 */
package com.milarex.club;

class ActionVideoImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	final ActionVideoAdapter adapter;
	ActionVideoImageListener(ActionVideoAdapter adapter) {
		this.adapter = adapter;
	}
	
}
