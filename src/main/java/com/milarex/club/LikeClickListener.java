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

			owner.activity.showToast("请先登录");
		}
		else{
			(new ThumbUpThread(this, position)).start();
			int j;
			if(((String)((Map)this.owner.items.get(position)).get("ComLikeClicked")).equals("0")){
				((Map)this.owner.items.get(position)).put("ComLikeClicked", "1");
				j = 1 + Integer.parseInt((String)((Map)this.owner.items.get(position)).get("ComLikeNum"));
				((Map)this.owner.items.get(position)).put("ComLikeNum", (new StringBuilder()).append(j).toString());
				itemHolder.likeView.setCompoundDrawables(null, null, this.owner.activity.likedIcon, null);
				itemHolder.likeView.setText((new StringBuilder()).append(j).toString());
			}
			else{
				((Map)this.owner.items.get(position)).put("ComLikeClicked", "0");
				j = -1 + Integer.parseInt((String)((Map)this.owner.items.get(position)).get("ComLikeNum"));
				((Map)this.owner.items.get(position)).put("ComLikeNum", (new StringBuilder()).append(j).toString());
				itemHolder.likeView.setCompoundDrawables(null, null, this.owner.activity.unlikedIcon, null);
				itemHolder.likeView.setText((new StringBuilder()).append(j).toString());
			}
		}
	}
}
