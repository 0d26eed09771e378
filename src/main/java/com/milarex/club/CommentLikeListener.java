/*
 * Like toggle for a row of CommentListAdapter, working on the adapter's items rather than on an
 * activity list. Without a stored userid it opens LoginActivity with the slide animation and a
 * toast. Otherwise it starts CommentLikeThread and at once flips ComLikeClicked, moves ComLikeNum
 * by one, and updates the row's icon and text.
 */
package com.milarex.club;

import android.content.Intent;
import android.view.View;

import java.util.Map;

class CommentLikeListener implements View.OnClickListener{
	private final CommentViewHolder itemHolder;
	private final int position;
	final CommentListAdapter owner;

	CommentLikeListener(CommentListAdapter adapter, int position, CommentViewHolder holder) {
		this.owner = adapter;
		this.position = position;
		itemHolder = holder;

	}



	public void onClick(View view){
		if(owner.activity.loginPrefs.getString("userid", "").equals("")){
			owner.activity.startActivity(new Intent(owner.activity,LoginActivity.class));
			owner.activity.overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);

			owner.activity.showToast("请先登录");
		}
		else{
			(new CommentLikeThread(this, position)).start();
			int likeNum;
			// Example: "0" with count "12" becomes "1" and 13, and "1" with "13" becomes "0" and
			// 12. The count must parse as an int, or NumberFormatException is thrown on the UI
			// thread.
			if(((String)((Map)this.owner.items.get(position)).get("ComLikeClicked")).equals("0")){
				((Map)this.owner.items.get(position)).put("ComLikeClicked", "1");
				likeNum = 1 + Integer.parseInt((String)((Map)this.owner.items.get(position)).get("ComLikeNum"));
				((Map)this.owner.items.get(position)).put("ComLikeNum", (new StringBuilder()).append(likeNum).toString());
				itemHolder.likeView.setCompoundDrawables(null, null, this.owner.activity.likedIcon, null);
				itemHolder.likeView.setText((new StringBuilder()).append(likeNum).toString());
			}
			else{
				((Map)this.owner.items.get(position)).put("ComLikeClicked", "0");
				likeNum = -1 + Integer.parseInt((String)((Map)this.owner.items.get(position)).get("ComLikeNum"));
				((Map)this.owner.items.get(position)).put("ComLikeNum", (new StringBuilder()).append(likeNum).toString());
				itemHolder.likeView.setCompoundDrawables(null, null, this.owner.activity.unlikedIcon, null);
				itemHolder.likeView.setText((new StringBuilder()).append(likeNum).toString());
			}
		}
	}
}
