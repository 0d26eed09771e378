/*
 * Binds ReplyCommentFragment.comments to list rows, caching each row's views in a
 * ReplyCommentHolder stored as the row's tag. Each row shows the replier's avatar, loaded through
 * the fragment's ImageLoader, their name and time, the reply text and the user's own comment being
 * answered.
 */
package com.milarex.club;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordatix.customview.RoundImageView;

import java.util.Map;

class ReplyCommentAdapter extends BaseAdapter{

	final ReplyCommentFragment owner;

	ReplyCommentAdapter(ReplyCommentFragment replycommentfragment) {
		super();
		this.owner = replycommentfragment;
	}

	public int getCount() {
		return owner.comments.size();
	}

	public Object getItem(int position) {
		return owner.comments.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {

		ReplyCommentHolder holder = null;
		// A row is inflated only when no recycled view is given; a recycled view already carries
		// its holder in its tag.
		if(view==null){
			holder=new ReplyCommentHolder(this);
			view = LayoutInflater.from(owner.getActivity()).inflate(R.layout.reply_comment_item,null);
			holder.avatarImage=(RoundImageView) view.findViewById(R.id.comm_icon);
			holder.nameText=(TextView) view.findViewById(R.id.comm_name);
			holder.timeText=(TextView) view.findViewById(R.id.comm_time);
			holder.replyContentText=(TextView) view.findViewById(R.id.comm_commtome);
			holder.myCommentText=(TextView) view.findViewById(R.id.comm_mycomm);
			view.setTag(holder);
		}
		else{
			holder=(ReplyCommentHolder) view.getTag();
		}

		// A new ReplyAvatarListener is made for every bind, including when a row is reused.
		owner.imageLoader.displayImage((String) ((Map) owner.comments.get(position)).get("ComUserAvatar"), holder.avatarImage, null, new ReplyAvatarListener(this));

		holder.nameText.setText((CharSequence) ((Map) owner.comments.get(position)).get("ComUser"));
		holder.timeText.setText((CharSequence) ((Map) owner.comments.get(position)).get("ComTime"));
		// "ComReplyContent" goes in the reply field and "ComContent" in the user's own comment
		// field.
		holder.replyContentText.setText((CharSequence) ((Map) owner.comments.get(position)).get("ComReplyContent"));
		holder.myCommentText.setText((CharSequence) ((Map) owner.comments.get(position)).get("ComContent"));
		return view;
	}
	
}
