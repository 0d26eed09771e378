/*
 * Feeds MyCollectActivity's items list into a ListView: each row shows an image, title and intro
 * taken from the row's map, and gets four click listeners. The adapter keeps no data of its own;
 * getCount and getView read activity.items directly, so that list may change only on the UI
 * thread, followed by notifyDataSetChanged.
 */
package com.milarex.club;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

class CollectAdapter extends BaseAdapter {
	final MyCollectActivity activity;

	CollectAdapter(MyCollectActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return this.activity.items.size();
	}

	public Object getItem(int position) {
		return this.activity.items.get(position);
	}

	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever an earlier row is removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup container) {
		CollectViewHolder holder;
		// Rows are inflated once and then reused; the holder kept in the view's tag saves repeated
		// findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.activity).inflate(
					R.layout.collection_item, null);
			holder = new CollectViewHolder(this);
			holder.icon = ((ImageView) convertView
					.findViewById(R.id.collectitem_faceicon));
			holder.content = ((TextView) convertView
					.findViewById(R.id.collectitem_content));
			holder.title = ((TextView) convertView
					.findViewById(R.id.collectitem_title));
			holder.cancelButton = ((TextView) convertView
					.findViewById(R.id.collectitem_canclecollect));
			convertView.setTag(holder);
		} else {
			holder = (CollectViewHolder) convertView.getTag();
		}
		// The image url comes from "ArcFavImage", and each bind gets a fresh listener that
		// overrides no callbacks.
		this.activity.imageLoader.displayImage((String) ((Map) this.activity.items
				.get(position)).get("ArcFavImage"), holder.icon, null,
				new CollectImageListener(this));
		holder.title.setText((CharSequence) ((Map) this.activity.items
				.get(position)).get("ArcTitle"));
		holder.content
				.setText((CharSequence) ((Map) this.activity.items
						.get(position)).get("ArcIntroduce"));
		// Listeners are rebuilt on every bind because a recycled view may now show another
		// position; the icon, content and title all open playback, while the cancel button removes
		// the favorite.
		holder.cancelButton.setOnClickListener(new CancelCollectListener(this,
				position));
		holder.icon
				.setOnClickListener(new CollectIconClickListener(this, position));
		holder.content.setOnClickListener(new CollectContentClickListener(this,
				position));
		holder.title.setOnClickListener(new CollectTitleClickListener(this,
				position));
		return convertView;
	}
}
