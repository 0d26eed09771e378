package com.milarex.club;

import com.a.a.b.f.c;

class ReplyAvatarListener extends c {
	final ReplyCommentAdapter adapter;

	ReplyAvatarListener(final ReplyCommentAdapter ref) {
		adapter = ref;
	}
}
