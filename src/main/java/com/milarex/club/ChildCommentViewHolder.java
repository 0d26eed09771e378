/*
 * Caches the views of one comment row. ChildCommentAdapter.getView fills these fields and stores
 * the holder as the row's tag, so recycled rows can be rebound without lookups.
 */
package com.milarex.club;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatix.customview.RoundImageView;

class ChildCommentViewHolder {

    RelativeLayout backgroundView;
    RoundImageView avatarView;
    TextView nameView;
    TextView contentView;
    TextView timeView;
    TextView likeView;
    View dividerView;

    final ChildCommentAdapter panel;

    ChildCommentViewHolder(ChildCommentAdapter panel) {
        this.panel = panel;
    }
}
