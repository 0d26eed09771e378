package com.milarex.club;

import android.content.Intent;
import android.view.View;

import java.util.Map;

class LikeClickListener implements View.OnClickListener{
	private final CommentViewHolder itemHolder;
	private final int position;
	final CommentAdapter2 owner;

	LikeClickListener(CommentAdapter2 commentadapter, int i, CommentViewHolder viewholder) {
		this.owner = commentadapter;
		position = i;
		itemHolder = viewholder;

	}



	public void onClick(View view){
		if(owner.activity.loginPrefs.getString("userid", "").equals("")){
			owner.activity.startActivity(new Intent(owner.activity,LoginActivity.class));
			owner.activity.overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);

			CommentActivity.callShowToast(owner.activity, "请先登录");
		}
		else{
			(new ThumbUpThread(this, position)).start();
			int j;
			if(((String)((Map)this.owner.items.get(position)).get("ComLikeClicked")).equals("0")){
				((Map)this.owner.items.get(position)).put("ComLikeClicked", "1");
				j = 1 + Integer.parseInt((String)((Map)this.owner.items.get(position)).get("ComLikeNum"));
				((Map)this.owner.items.get(position)).put("ComLikeNum", (new StringBuilder()).append(j).toString());
				itemHolder.likeCountText.setCompoundDrawables(null, null, this.owner.activity.likedIcon, null);
				itemHolder.likeCountText.setText((new StringBuilder()).append(j).toString());
			}
			else{
				((Map)this.owner.items.get(position)).put("ComLikeClicked", "0");
				j = -1 + Integer.parseInt((String)((Map)this.owner.items.get(position)).get("ComLikeNum"));
				((Map)this.owner.items.get(position)).put("ComLikeNum", (new StringBuilder()).append(j).toString());
				itemHolder.likeCountText.setCompoundDrawables(null, null, this.owner.activity.unlikedIcon, null);
				itemHolder.likeCountText.setText((new StringBuilder()).append(j).toString());
			}
		}
	}
}
