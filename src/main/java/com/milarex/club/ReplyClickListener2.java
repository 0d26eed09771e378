package com.milarex.club;

import android.view.View;

class ReplyClickListener2 implements View.OnClickListener {
	final CommentAdapter adapter;
	private final CommentViewHolder2 holder;
	private final int position;
	ReplyClickListener2(CommentAdapter adapter,
			CommentViewHolder2 holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.activity.clickedItem = true;
		String name = holder.nameView.getText().toString();
		adapter.activity.commentEdit.setHint("回复 " + name);
		adapter.activity.commentEdit.setFocusable(true);
		adapter.activity.commentEdit.setFocusableInTouchMode(true);
		adapter.activity.commentEdit.beginBatchEdit();
		adapter.activity.inputMethodManager.showSoftInput(adapter.activity.commentEdit, 2);
		adapter.activity.lastText = "ComID="
				+ adapter.activity.comments.get(position).get("ComID")
				+ "&username=" + adapter.activity.loginPrefs.getString("userid", "")
				+ "&ReplyId="
				+ adapter.activity.comments.get(position).get("ReplyId")
				+ "&ComReplyId="
				+ adapter.activity.comments.get(position).get("ComReplyId")
				+ "&aid=" + adapter.activity.articleId;
	}

}
