package com.milarex.club;

class CommentAvatarImageListener extends com.a.a.b.f.c {
	final CommentAdapter adapter;
	CommentAvatarImageListener(CommentAdapter adapter){
		this.adapter = adapter;
	}
	
}
