package com.milarex.club;

class CommentAvatarImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	final CommentAdapter adapter;
	CommentAvatarImageListener(CommentAdapter adapter){
		this.adapter = adapter;
	}
	
}
