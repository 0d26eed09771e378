/*
 * Image-loading listener passed with each reply avatar request; it overrides no callbacks and only
 * keeps its adapter.
 */
package com.milarex.club;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ReplyAvatarListener extends SimpleImageLoadingListener {
	final ReplyCommentAdapter adapter;

	ReplyAvatarListener(final ReplyCommentAdapter ref) {
		adapter = ref;
	}
}
