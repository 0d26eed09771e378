/*
 * Feeds the activity's dataList of string maps into a list view, one row per map. The row layout
 * is inflated only when no recycled view is passed in, and its four child views are cached in a
 * holder stored as the view's tag. Titles, dates and addresses are set straight from the map keys.
 * The image URL goes to the activity's image loader with a listener tied to this adapter.
 */
package com.milarex.club;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class ActionVideoAdapter extends BaseAdapter {
	
	final ActionVideoActivity activity;

	ActionVideoAdapter(ActionVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so an id follows the position rather than the item
		// when dataList changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActionVideoViewHolder viewholder = null;
		// A null convertView means no row is available for reuse. Otherwise the holder set as its
		// tag on first inflation is fetched, which skips repeating the findViewById lookups.
		if (convertView == null) {
			// 获得容器
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.actionvideo_list, null);
			viewholder = new ActionVideoViewHolder(this);
			viewholder.titleView = (TextView) convertView
					.findViewById(R.id.actionlist_title);
			viewholder.timeView = (TextView) convertView
					.findViewById(R.id.actionlist_time);
			viewholder.addressView = (TextView) convertView
					.findViewById(R.id.actionlist_adress);
			viewholder.imageView = (ImageView) convertView
					.findViewById(R.id.actionlist_img);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ActionVideoViewHolder) convertView.getTag();
		}
		// 绑定到容器
		viewholder.titleView.setText(activity.dataList.get(position).get(
				"ActivityTitle"));
		viewholder.timeView.setText(activity.dataList.get(position).get(
				"ActivityDate"));
		viewholder.addressView.setText(activity.dataList.get(position).get(
				"ActivityAddress"));
		activity.imageLoader.displayImage(
				activity.dataList.get(position).get("ActivityImage"),
				viewholder.imageView, null,
				new ActionVideoImageListener(this));
		return convertView;
	}
}
