/*
 * Turns a tap on a child comment row into a reply. It marks clickedItem on the activity, sets the
 * comment box hint to the row's displayed name, makes the box focusable and forces the soft
 * keyboard up. It then stores in lastText the request parameters naming the comment, its reply
 * ids, the stored user and the article.
 */
package com.milarex.club;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ChildCommentClickListener implements View.OnClickListener {
	final ChildCommentAdapter adapter;
	private final ChildCommentViewHolder holder;
	private final int position;
	ChildCommentClickListener(ChildCommentAdapter adapter,
			ChildCommentViewHolder holder, int position) {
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
		adapter.activity.inputMethodManager.showSoftInput(adapter.activity.commentEdit, InputMethodManager.SHOW_FORCED);
		// A missing userid preference yields an empty username value.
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
