/*
 * Holds the views of one comment row together with the CommentListAdapter that created it;
 * ReplyClickListener reads the row's content text through this holder to build its reply hint.
 */
package com.milarex.club;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatix.customview.RoundImageView;

class CommentViewHolder {
    RoundImageView avatarView;
    TextView likeView;//点赞数
    TextView nameView;//留言者姓名
    TextView replyView;//回复数
    RelativeLayout backgroundView;//选项布局
    TextView contentView;//留言内容
    TextView timeView;//留言时间
    View dividerView;
    final CommentListAdapter owner;

    CommentViewHolder(final CommentListAdapter adapter) {
    	owner = adapter;
    }
}
