/*
 * Click handler for a comment row that readies the activity's comment box for a reply. When the
 * adapter's showTop is false it marks the reply as not top-level, sets a hint built from the
 * clicked row's content, focuses the box, forces the soft keyboard open and stores the request
 * parameters in lastText for a later send.
 */
package com.milarex.club;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tordatix.net.PlayState;

class ReplyClickListener implements View.OnClickListener{
	private final int position;
	private final CommentViewHolder itemHolder;
	final CommentListAdapter owner;
	ReplyClickListener(CommentListAdapter adapter, CommentViewHolder holder, int position) {
		this.owner = adapter;
		itemHolder = holder;
		this.position = position;

	}



	public void onClick(View view){
		// When showTop is true the click does nothing.
		if(!owner.showTop){
			owner.activity.isTopLevel = false;
			owner.activity.clickedItem=true;
			String content = itemHolder.contentView.getText().toString();
			// The hint is a fixed prefix followed by the content of the comment being answered.
			owner.activity.commentEdit.setHint((new StringBuilder()).append("\u56DE\u590D ").append(content).toString());
			owner.activity.commentEdit.setFocusable(true);
			owner.activity.commentEdit.setFocusableInTouchMode(true);
			owner.activity.commentEdit.beginBatchEdit();
			owner.activity.inputMethodManager.showSoftInput(owner.activity.commentEdit, InputMethodManager.SHOW_FORCED);
			// The parameters come from this row's map (ComID, ReplyId, ComReplyId), the stored
			// user id and the "ArcID" of PlayState's params; the values are joined as-is, without
			// URL encoding. Example: ComID 5, user u1, ReplyId 7, ComReplyId 9 and ArcID 3 give
			// "ComID=5&username=u1&ReplyId=7&ComReplyId=9&aid=3".
			owner.activity.lastText = (new StringBuilder()).append("ComID=").append(owner.items.get(position).get("ComID")).append("&username=").append(owner.activity.loginPrefs.getString("userid", "")).append("&ReplyId=").append(owner.items.get(position).get("ReplyId")).append("&ComReplyId=").append(owner.items.get(position).get("ComReplyId")).append("&aid=").append(PlayState.getParams().get("ArcID")).toString();
		}

	}
}
