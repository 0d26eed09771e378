/*
 * Handles a tap on a child comment's like button. Without a stored userid it opens LoginActivity
 * and shows a toast. Otherwise it starts ChildCommentLikeThread for the request and at once flips
 * the comment's liked state and count, both in the shared map and in the row, without waiting for
 * the reply.
 */
package com.milarex.club;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class ChildCommentLikeListener implements View.OnClickListener {

    private final int position;
    private final ChildCommentViewHolder viewHolder;
    final ChildCommentAdapter panel;

    ChildCommentLikeListener(ChildCommentAdapter panel, int position, ChildCommentViewHolder viewHolder) {
        this.panel = panel;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences sp = panel.activity.loginPrefs;
        String userId = sp.getString("userid", "");
        if (userId.equals("")) {
            Intent intent = new Intent(panel.activity, LoginActivity.class);
            panel.activity.startActivity(intent);
            // overridePendingTransition must follow startActivity directly for the slide animation
            // to apply to that transition.
            panel.activity.overridePendingTransition(R.anim.activity_right_coming,
                    R.anim.activity_right_out);
            panel.activity.showToast("请先登录");
        } else {
            // 赞和取消赞请求
            new ChildCommentLikeThread(this, position).start();
            // 更新赞的状态和显示
            if (panel.activity.comments.get(position).get("ComLikeClicked").equals("0")) {
                // Example: ComLikeClicked "0" with ComLikeNum "5" becomes "1" and "6" with the
                // liked icon, and a second tap gives "0" and "5" again. ComLikeNum must parse as
                // an int.
                panel.activity.comments.get(position).put("ComLikeClicked", "1");
                int n = Integer.parseInt(panel.activity.comments.get(position).get("ComLikeNum")) + 1;
                panel.activity.comments.get(position).put("ComLikeNum", n + "");
                viewHolder.likeView.setCompoundDrawables(null, null, panel.activity.likedIcon, null);
                viewHolder.likeView.setText(n + "");
            } else {
                panel.activity.comments.get(position).put("ComLikeClicked", "0");
                int n = Integer.parseInt(panel.activity.comments.get(position).get("ComLikeNum")) - 1;
                panel.activity.comments.get(position).put("ComLikeNum", n + "");
                viewHolder.likeView.setCompoundDrawables(null, null, panel.activity.unlikedIcon, null);
                viewHolder.likeView.setText(n + "");
            }
        }

    }
}
