/*
 * Image-loading listener holding a comment adapter; no callbacks are overridden.
 */
package com.milarex.club;

class CommentAvatarImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	final ChildCommentAdapter adapter;
	CommentAvatarImageListener(ChildCommentAdapter adapter){
		this.adapter = adapter;
	}
	
}
