/*
 * Shows MyActionActivity's items as a list of images scaled to the screen. The constructor works
 * out one width and height for all rows, and each bind applies them and loads the row's
 * "ArcFaceImage" url. Like the other adapters, it reads activity.items directly.
 */
package com.milarex.club;

import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.Map;

class MyActionAdapter extends BaseAdapter  {
	final MyActionActivity activity;
	private float itemHeight;
	private float itemWidth;
	
	public MyActionAdapter(MyActionActivity activity) {
		this.activity = activity;
		int screenWidth = this.activity.getResources()
				.getDisplayMetrics().widthPixels;
		// Width is the screen width less 20dp of margin: a 1080px screen at density 3 gives 1080 −
		// 60 = 1020px.
		this.itemWidth = (screenWidth - toPixels(TypedValue.COMPLEX_UNIT_DIP, 20.0F));
		// Height keeps a 1317:775 ratio, so 1020px wide gives 1020·775/1317 ≈ 600.2px, which
		// becomes 600 when applied.
		this.itemHeight = (775.0F * itemWidth / 1317.0F);
		Log.d("imgsize", "width = " + this.itemWidth + "   height = "
				+ this.itemHeight);
	}

	/**
	 * Converts a value in the given TypedValue unit to pixels, using the activity's display
	 * metrics.
	 */
	private float toPixels(int unit, float value) {
		return TypedValue
				.applyDimension(unit, value, this.activity
						.getResources().getDisplayMetrics());
	}

	public int getCount() {
		return this.activity.items.size();
	}

	public Object getItem(int position) {
		return this.activity.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup container) {
		MyActionViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.myaction_item, null);
			holder = new MyActionViewHolder(this);
			holder.image = (ImageView) convertView
					.findViewById(R.id.myactiitem_img);
			convertView.setTag(holder);
		} else {
			holder = (MyActionViewHolder) convertView.getTag();
		}
		// The size is set again on each bind, and the floats are cut to whole pixels.
		ViewGroup.LayoutParams params = holder.image.getLayoutParams();
		params.height = ((int) this.itemHeight);
		params.width = ((int) this.itemWidth);
		holder.image.setLayoutParams(params);
		this.activity.imageLoader.displayImage((String) ((Map) this.activity.items
				.get(position)).get("ArcFaceImage"), holder.image, null,
				new MyActionImageListener(this));
		return convertView;
	}
}
