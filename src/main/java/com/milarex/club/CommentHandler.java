/*
 * Turns message codes sent from background work, such as PostCommentThread, into changes on
 * CommentActivity's views, on the thread of this Handler's Looper. Network failures show toasts. A
 * successful send clears the input box and reloads the comments. Codes 18, 19 and 20 first call
 * parseComments to refill the hot and newest lists, then rebuild or refresh the list adapters.
 * Codes 19 and 20 call notifyDataSetChanged on activity.adapter, so activity.adapter must already
 * be set, as case 18 does, before either arrives.
 */
package com.milarex.club;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tordatix.net.PlayState;

class CommentHandler extends Handler {

    final CommentActivity activity;

    CommentHandler(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 17:
                // 网络异常
                activity.showToast("网络连接异常");
                break;

            case 33:
                // 发送成功
                activity.commentEdit.setText("");
                // The edit box is cleared before the reload starts, so the sent text cannot be
                // sent again.
                activity.loadComments(2);
                activity.showToast("发送成功");
                break;

            case 34:
                activity.showToast("发送失败");
                break;

            case 18:
                // 第一次加载评论
                activity.parseComments();
                if (activity.hotComments.size() > 0) {
                    activity.hotTitleView.setVisibility(View.VISIBLE);
                    activity.hotCommentList.setVisibility(View.VISIBLE);
                    // This adapter stays attached to the hot list even after activity.adapter is
                    // reassigned below.
                    activity.adapter = new CommentListAdapter(activity, activity.hotComments, true);
                    activity.hotCommentList.setAdapter(activity.adapter);
                } else {
                    activity.hotTitleView.setVisibility(View.GONE);
                    activity.hotCommentList.setVisibility(View.GONE);
                }
                // After this line, activity.adapter refers only to the newest-list adapter, which
                // is why the refresh cases reach the hot list's adapter through getAdapter().
                activity.adapter = new CommentListAdapter(activity, activity.newestComments, false);
                activity.newestCommentList.setAdapter(activity.adapter);
                activity.hotCommentList.smoothScrollBy(0, 0);
                activity.newestCommentList.smoothScrollBy(0, 0);
                break;

            case 19:
                // 刷新评论
                activity.parseComments();
                activity.adapter.notifyDataSetChanged();
                // the hot list keeps its own adapter over the refilled hotComments
                if (activity.hotCommentList.getAdapter() != null)
                    ((CommentListAdapter) activity.hotCommentList.getAdapter()).notifyDataSetChanged();
                // The count is stored as a string, so it is parsed, incremented and written back;
                // for example, "5" becomes "6". The value must be a decimal integer string, or
                // parseInt throws.
                int n = Integer.parseInt(PlayState.getParams().get("ArcCommentNum")) +
                        1;// 手动将评论数+1
                PlayState.getParams().put("ArcCommentNum", n + "");
                activity.hotCommentList.smoothScrollBy(0, 0);
                activity.newestCommentList.smoothScrollBy(0, 0);
                break;

            case 20:
                // 更新评论列表
                activity.parseComments();
                activity.adapter.notifyDataSetChanged();
                // the hot list keeps its own adapter over the refilled hotComments
                if (activity.hotCommentList.getAdapter() != null)
                    ((CommentListAdapter) activity.hotCommentList.getAdapter()).notifyDataSetChanged();
                break;

            case 546:
                activity.showToast("网络未连接");
                break;

            default:
                break;
        }
    }
}
