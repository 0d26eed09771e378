/*
 * Holds the cached avatar and text views of one reply row, along with the adapter that created it.
 */
package com.milarex.club;

import android.widget.TextView;

import com.tordatix.customview.RoundImageView;

class ReplyCommentHolder {
    RoundImageView avatarImage;
    TextView timeText;
    TextView myCommentText;
    TextView replyContentText;
    TextView nameText;
    final ReplyCommentAdapter adapter;

    ReplyCommentHolder(final ReplyCommentAdapter ref) {
    	adapter = ref;
    }
}
