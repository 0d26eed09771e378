/*
 * Opens the child comment screen for one comment row, passing the row's ComID, the stored user id,
 * the current ArcID and an empty path.
 */
package com.milarex.club;

import android.content.Intent;
import android.view.View;

import com.tordatix.net.PlayState;

class CommentClickListener implements View.OnClickListener
{
	final CommentListAdapter adapter;
	private final int position;
	
	CommentClickListener(CommentListAdapter adapter,int position)
	{
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) 
	{ 
		Intent intent = new Intent(adapter.activity,ChildCommentActivity.class);  
		intent.putExtra("ComID", adapter.items.get(position).get("ComID"));
		intent.putExtra("username",adapter.activity.loginPrefs.getString("userid",""));
		intent.putExtra("aid", PlayState.getParams().get("ArcID"));
		intent.putExtra("path", ""); 
		// The screen is started for result with request code 210. Its answer comes back to the
		// adapter's activity, with a slide-in-from-right transition.
		adapter.activity.startActivityForResult(intent,210);
		adapter.activity.overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
	}
	

}
