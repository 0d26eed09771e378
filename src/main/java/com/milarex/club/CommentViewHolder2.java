package com.milarex.club;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatix.customview.RoundImageView;

class CommentViewHolder2 {

    RelativeLayout backgroundView;
    RoundImageView avatarView;
    TextView nameView;
    TextView contentView;
    TextView timeView;
    TextView likeView;
    View dividerView;

    final CommentAdapter panel;

    CommentViewHolder2(CommentAdapter panel) {
        this.panel = panel;
    }
}
