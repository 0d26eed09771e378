/*
 * Binds NoticeFragment.notices to list rows, reusing a holder stored in each row's tag. Each map's
 * "type" chooses one of two looks: type "1" rows get a drawable beside the name, a highlighted
 * name colour, the logo as avatar and a click listener for that position; other rows show the
 * label, load the remote avatar through the fragment's ImageLoader and have no click listener.
 */
package com.milarex.club;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatix.customview.RoundImageView;

import java.util.Map;

class NoticeAdapter extends BaseAdapter{
	final NoticeFragment owner;
	NoticeAdapter(NoticeFragment noticefragment) {
		super();
		this.owner = noticefragment;
	}

	public int getCount() {
		return owner.notices.size();
	}

	public Object getItem(int position) {
		return owner.notices.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeItemHolder holder;
		// A new row is inflated and its child views cached in the holder only when there is no
		// recycled view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.notifaction_frag, null);
			holder = new NoticeItemHolder(this);
			holder.avatar = (RoundImageView) convertView.findViewById(R.id.notifaction_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.notifaction_name);
			holder.labelView = (TextView) convertView.findViewById(R.id.notifaction_msg);
			holder.timeView = (TextView) convertView.findViewById(R.id.notifaction_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.notifaction_content);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.notifaction_relative);
			convertView.setTag(holder);
		} else {
			holder = (NoticeItemHolder) convertView.getTag();
		}
		holder.nameView.setText((CharSequence)((Map) owner.notices.get(position)).get("User"));
		holder.timeView.setText((CharSequence)((Map)owner.notices.get(position)).get("Time"));
		holder.contentView.setText((CharSequence)((Map) owner.notices.get(position)).get("Content"));
		// "type" is cast to String and compared, so every notice map needs that key;
		// LoadNoticesThread always fills it.
		if (((String) ((Map) owner.notices.get(position)).get("type")).equals("1")) {
			holder.labelView.setVisibility(View.GONE);
			Drawable drawable = owner.getResources().getDrawable(R.drawable.notifaction_huangguan);
			// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
			// minimum width and height first; the same drawable is placed on both the left and the
			// right of the name.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.nameView.setCompoundDrawables(drawable, null, drawable, null);
			holder.nameView.setTextColor(owner.getResources().getColor(R.color.actionvideo_textcolor));
			holder.avatar.setImageResource(R.drawable.logo);
			holder.layout.setOnClickListener(new ActionItemClickListener(this, position));
		} else {
			// Rows are recycled, so each setting made for type "1" is undone here; otherwise a
			// reused row would keep the old listener, drawables, colour or hidden label.
			holder.layout.setOnClickListener(null);
			holder.labelView.setVisibility(View.VISIBLE);
			holder.nameView.setCompoundDrawables(null, null, null, null);
			holder.nameView.setTextColor(owner.getResources().getColor(R.color.morereply_color));
			owner.imageLoader.displayImage((String) ((Map) owner.notices.get(position)).get("UserAvatar"), holder.avatar, null, new ActionImageListener(this));
		}

		return convertView;
	}
}
