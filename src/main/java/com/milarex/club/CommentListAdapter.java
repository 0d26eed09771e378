/*
 * Binds a list of comment maps to rows inflated from R.layout.comment for CommentActivity. In
 * getView each map's type picks the style: "0" is a top-level comment, "1" a reply, and "2" a
 * reply that also shows the more-replies link. applyStyle sets every size, margin, visibility and
 * color for the chosen style. getView then fills the texts, avatar and like icon and attaches
 * reply, row and like listeners bound to the position. CommentLikeListener and CommentLikeThread
 * read the items field directly.
 */
package com.milarex.club;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatix.customview.RoundImageView;

import java.util.List;
import java.util.Map;

class CommentListAdapter extends BaseAdapter {

    private int             topMargin;
    private int             replyMargin;
    private int             topAvatarSize;
    private int             replyAvatarSize;

    private Resources       resources;

    /**
     * Shared with the listeners by reference. Each map needs type, ComLikeClicked and ComLikeNum
     * values, since equals and parseInt are called on them.
     */
    List<Map<String, String>> items;
    boolean                   showTop;

    final CommentActivity   activity;

    /**
     * Example at 3 pixels per dp: the top margin is 30 px, the reply margin 90 px, and the avatars
     * 120 and 108 px; the int cast drops fractions.
     */
    public CommentListAdapter(CommentActivity activity, List<Map<String, String>> items, boolean showTop) {
        this.activity = activity;
        this.resources = activity.getResources();
        this.items = items;
        this.showTop = showTop;
        topMargin = (int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 10);
        replyMargin = (int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 30);
        topAvatarSize = (int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 40);
        replyAvatarSize = (int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 36);
    }

    /**
     * Converts a value in the given unit to pixels using this screen's display metrics.
     */
    private float dpToPx(int unit, float value) {
        return TypedValue.applyDimension(unit, value, resources.getDisplayMetrics());
    }

    /**
     * @param isMoreReply
     *            是否显示“更多回复”
     * @param type
     *            0:评论，其他:回复
     */
    private void applyStyle(CommentViewHolder viewHolder, boolean isMoreReply, int type) {
        // Both branches set the same properties because rows are recycled. A top comment row
        // reused for a reply must lose its margins, avatar size and like button, and the reverse.
        if (type == 0) {
            // The cast needs the background view's parent in R.layout.comment to be a
            // LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.backgroundView
                    .getLayoutParams();
            params.leftMargin = topMargin;
            params.rightMargin = topMargin;
            params.topMargin = topMargin;
            viewHolder.backgroundView.setLayoutParams(params);

            ViewGroup.LayoutParams avatarParams = viewHolder.avatarView.getLayoutParams();
            avatarParams.height = topAvatarSize;
            avatarParams.width = topAvatarSize;
            viewHolder.avatarView.setLayoutParams(avatarParams);

            viewHolder.dividerView.setVisibility(View.GONE);
            viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            viewHolder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            viewHolder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            viewHolder.likeView.setVisibility(View.VISIBLE);
            viewHolder.replyView.setVisibility(View.GONE);
            viewHolder.backgroundView.setBackgroundColor(Color.WHITE);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.backgroundView
                    .getLayoutParams();
            // Replies are indented 30 dp on each side with no gap above, so they sit directly
            // under the row before them.
            params.leftMargin = replyMargin;
            params.rightMargin = replyMargin;
            params.topMargin = 0;
            viewHolder.backgroundView.setLayoutParams(params);

            ViewGroup.LayoutParams avatarParams = viewHolder.avatarView.getLayoutParams();
            avatarParams.height = replyAvatarSize;
            avatarParams.width = replyAvatarSize;
            viewHolder.avatarView.setLayoutParams(avatarParams);

            viewHolder.dividerView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            viewHolder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            viewHolder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            viewHolder.likeView.setVisibility(View.GONE);
            // Only type "2" rows show the more-replies link; top comments always hide it.
            viewHolder.replyView.setVisibility(isMoreReply ? View.VISIBLE : View.GONE);
            viewHolder.backgroundView.setBackgroundColor(0xFFF7F7F7);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // Rows are inflated and their views looked up only when no recycled row is passed in.
        if (convertView == null) {
            holder = new CommentViewHolder(this);
            convertView = LayoutInflater.from(activity).inflate(R.layout.comment, null);
            holder.avatarView = (RoundImageView) convertView
                    .findViewById(R.id.comment_touxiang);
            holder.nameView = (TextView) convertView.findViewById(R.id.comment_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.comment_time);
            holder.likeView = (TextView) convertView.findViewById(R.id.comment_dianzan);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.comment_allcontent);
            holder.dividerView = convertView
                    .findViewById(R.id.comment_fengexian);
            holder.replyView = (TextView) convertView.findViewById(R.id.comment_morereply);
            holder.backgroundView = (RelativeLayout) convertView
                    .findViewById(R.id.comment_background);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // A type other than "0", "1" or "2" skips applyStyle. The row then keeps the style left by
        // its previous use, or the layout's defaults if it is new.
        if (items.get(position).get("type").equals("0")) {
            applyStyle(holder, false, 0);
        } else if (items.get(position).get("type").equals("1")) {
            applyStyle(holder, false, 1);
        } else if (items.get(position).get("type").equals("2")) {
            applyStyle(holder, true, 1);
        }

        activity.imageLoader.displayImage(items.get(position).get("ComUserAvatar"), holder.avatarView,
                null, new CommentListAvatarListener(this));
        holder.nameView.setText(items.get(position).get("ComUser"));
        holder.timeView.setText(items.get(position).get("ComTime"));
        holder.contentView.setText(items.get(position).get("ComContent"));
        holder.likeView.setText(items.get(position).get("ComLikeNum"));
        // setCompoundDrawables draws with the drawables' existing bounds, so likedIcon and
        // unlikedIcon need their bounds set beforehand.
        if (items.get(position).get("ComLikeClicked").equals("0")) {
            holder.likeView.setCompoundDrawables(null, null, activity.unlikedIcon, null);
        } else {
            holder.likeView.setCompoundDrawables(null, null, activity.likedIcon, null);
        }

        // All three listeners are created anew on each bind, so a recycled row acts on its current
        // position.
        holder.replyView.setOnClickListener(new CommentClickListener(this, position));

        holder.backgroundView.setOnClickListener(new ReplyClickListener(this, holder,
                position));

        // 赞
        holder.likeView.setOnClickListener(new CommentLikeListener(this, position, holder));

        return convertView;
    }
}
