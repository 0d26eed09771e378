package com.milarex.club;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatix.customview.RoundImageView;

class CommentViewHolder {
    RoundImageView avatarImage;
    TextView likeCountText;//点赞数
    TextView nameText;//留言者姓名
    TextView replyCountText;//回复数
    RelativeLayout itemLayout;//选项布局
    TextView contentText;//留言内容
    TextView timeText;//留言时间
    View itemView;
    final CommentAdapter2 owner;

    CommentViewHolder(final CommentAdapter2 ref) {
    	owner = ref;
    }
}
