package com.milarex.club;

import android.view.View;

import com.tordatix.net.PlayState;

import java.util.Map;

class ReplyClickListener implements View.OnClickListener{
	private final int position;
	private final CommentViewHolder itemHolder;
	final CommentAdapter2 owner;
	ReplyClickListener(CommentAdapter2 commentadapter, CommentViewHolder viewholder, int i) {
		this.owner = commentadapter;
		itemHolder = viewholder;
		position = i;

	}



	public void onClick(View view){
		if(!owner.showTop){
			owner.activity.isTopLevel = false;
			owner.activity.clickedItem=true;
			String s = itemHolder.contentView.getText().toString();
			owner.activity.commentEdit.setHint((new StringBuilder()).append("\u56DE\u590D ").append(s).toString());
			owner.activity.commentEdit.setFocusable(true);
			owner.activity.commentEdit.setFocusableInTouchMode(true);
			owner.activity.commentEdit.beginBatchEdit();
			owner.activity.inputMethodManager.showSoftInput(owner.activity.commentEdit, 2);
			owner.activity.lastText = (new StringBuilder()).append("ComID=").append((String)((Map)owner.items.get(position)).get("ComID")).append("&username=").append(owner.activity.loginPrefs.getString("userid", "")).append("&ReplyId=").append((String)((Map)owner.items.get(position)).get("ReplyId")).append("&ComReplyId=").append((String)((Map)owner.items.get(position)).get("ComReplyId")).append("&aid=").append((String)(PlayState.getParams()).get("ArcID")).toString();
		}

	}
}
