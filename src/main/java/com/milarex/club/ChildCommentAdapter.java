/*
 * Binds the activity's comments list, one map of strings per comment, to rows inflated from
 * R.layout.comment. getView reuses rows through a ChildCommentViewHolder kept in the row's tag. It
 * styles a row as a top-level comment when its type is "0" and as an indented reply otherwise,
 * fills it from the map, and attaches fresh click and like listeners built with the row's current
 * position. Pixel sizes are converted once from dp in the constructor and reused by
 * applyItemStyle.
 */
package com.milarex.club;

import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatix.customview.RoundImageView;

class ChildCommentAdapter extends BaseAdapter {
	final ChildCommentActivity activity;
	private Resources resources;
	private int smallMargin;
	private int indentMargin;
	private int headerSize;
	private int avatarSize;

	/**
	 * Density example: at 2.0 pixels per dp the margins become 20 and 60 px and the avatar 72 px.
	 * At 1.5 the avatar is 54 px, and the int cast drops any fraction.
	 */
	public ChildCommentAdapter(ChildCommentActivity activity) {
		this.activity = activity;
		resources = activity.getResources();
		smallMargin = (int) toPixels(
				TypedValue.COMPLEX_UNIT_DIP, 10);
		indentMargin = (int) toPixels(
				TypedValue.COMPLEX_UNIT_DIP, 30);
		headerSize = (int) toPixels(
				TypedValue.COMPLEX_UNIT_DIP, 40);
		avatarSize = (int) toPixels(
				TypedValue.COMPLEX_UNIT_DIP, 36);
	}

	/**
	 * Converts a value in the given TypedValue unit to pixels using this screen's display metrics.
	 */
	private float toPixels(int unit, float sp) {
		return TypedValue.applyDimension(unit,
				sp, resources.getDisplayMetrics());
	}

	/**
	 * Every property is set in both branches because rows are recycled; a property left unset
	 * would keep the value of whichever comment the row showed before.
	 */
	private void applyItemStyle(ChildCommentViewHolder holder, int indentLevel) {
		ViewGroup.LayoutParams avatarImgageViewLayoutParams = holder.avatarView
				.getLayoutParams();
		avatarImgageViewLayoutParams.height = avatarSize;
		avatarImgageViewLayoutParams.width = avatarSize;
		holder.avatarView.setLayoutParams(avatarImgageViewLayoutParams);
		if (indentLevel == 0) {
			// The cast requires the background view's parent in R.layout.comment to be a
			// LinearLayout, otherwise it throws ClassCastException.
			LinearLayout.LayoutParams backgroundViewLayoutParams = (LinearLayout.LayoutParams) holder.backgroundView
					.getLayoutParams();
			backgroundViewLayoutParams.leftMargin = smallMargin;
			backgroundViewLayoutParams.rightMargin = smallMargin;
			// Top-level comments get a 20 dp top gap, twice their side margins.
			backgroundViewLayoutParams.topMargin = smallMargin + smallMargin;
			holder.backgroundView.setLayoutParams(backgroundViewLayoutParams);
			holder.backgroundView
					.setBackgroundResource(R.color.white);
			holder.dividerView.setVisibility(View.GONE);
			holder.likeView.setVisibility(View.VISIBLE);
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		} else {
			LinearLayout.LayoutParams backgroundViewLayoutParams = (LinearLayout.LayoutParams) holder.backgroundView
					.getLayoutParams();
			// Replies are indented 30 dp on both sides and sit flush under the previous row, with
			// the divider shown and no like button.
			backgroundViewLayoutParams.leftMargin = indentMargin;
			backgroundViewLayoutParams.rightMargin = indentMargin;
			backgroundViewLayoutParams.topMargin = 0;
			holder.backgroundView.setLayoutParams(backgroundViewLayoutParams);
			holder.backgroundView
					.setBackgroundResource(R.color.childcomment_color);
			holder.dividerView.setVisibility(View.VISIBLE);
			holder.likeView.setVisibility(View.GONE);
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
			holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		}
	}

	@Override
	public int getCount() {
		return activity.comments.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildCommentViewHolder viewHolder;
		// A new row is inflated only when there is no row to recycle; its views are looked up once
		// and cached in the holder.
		if (convertView == null) {
			viewHolder = new ChildCommentViewHolder(this);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.comment, null);
			viewHolder.avatarView = (RoundImageView) convertView
					.findViewById(R.id.comment_touxiang);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.comment_name);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.comment_time);
			viewHolder.likeView = (TextView) convertView
					.findViewById(R.id.comment_dianzan);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.comment_allcontent);
			viewHolder.likeView.setVisibility(View.VISIBLE);
			viewHolder.dividerView = convertView
					.findViewById(R.id.comment_fengexian);
			viewHolder.backgroundView = (RelativeLayout) convertView
					.findViewById(R.id.comment_background);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildCommentViewHolder) convertView.getTag();
		}
		// Each comment map must contain type and ComLikeClicked, since equals is called on their
		// values. Any type other than "0" gets the reply style.
		if (activity.comments.get(position).get("type").equals("0")) {
			applyItemStyle(viewHolder, 0);
		} else {
			applyItemStyle(viewHolder, 1);
		}
		activity.imageLoader
				.displayImage(activity.comments.get(position).get("ComUserAvatar"),
						viewHolder.avatarView, null,
						new CommentAvatarImageListener(this));
		viewHolder.nameView.setText(activity.comments.get(position)
				.get("ComUser"));
		viewHolder.timeView.setText(activity.comments.get(position).get(
				"ComTime"));
		viewHolder.contentView.setText(activity.comments.get(position).get(
				"ComContent"));
		Log.d("childLike",
				"childlike="
						+ activity.comments.get(position).get("ComLikeClicked"));
		viewHolder.likeView.setText(activity.comments.get(position).get(
				"ComLikeNum"));
		// setCompoundDrawables uses the bounds the drawables already have, so likedIcon and
		// unlikedIcon must have had their bounds set.
		if (activity.comments.get(position).get("ComLikeClicked")
				.equals("0")) {
			viewHolder.likeView.setCompoundDrawables(null, null,
					activity.unlikedIcon, null);
		} else {
			viewHolder.likeView.setCompoundDrawables(null, null,
					activity.likedIcon, null);
		}
		// Listeners are rebuilt on every bind so a recycled row never acts on the position it
		// showed before.
		viewHolder.backgroundView.setOnClickListener(new ChildCommentClickListener(
				this, viewHolder, position));
		viewHolder.likeView.setOnClickListener(new ChildCommentLikeListener(this,
				position, viewHolder));
		return convertView;
	}

}
