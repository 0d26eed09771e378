/*
 * Posts the stored user id to the comment list of the article whose "ArcID" sits in PlayState, and
 * leaves both the URL and the answer on the activity for its handler. After a successful request,
 * mode 1 sends message 18, mode 2 sends 19 and any other mode sends 20; network errors send 546 or
 * 17.
 */
package com.milarex.club;

import com.tordatix.http.HttpUtil;
import com.tordatix.net.PlayState;

class LoadCommentListThread extends Thread {

    private final int mode;
    final CommentActivity activity;

    LoadCommentListThread(CommentActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        String data = "username=" + activity.loginPrefs.getString("userid", "");
        // articleUrl and articleData are written before any message is sent, so the handler
        // already finds them set when it runs.
        activity.articleUrl = "http://api.service.example/index.php?case=comment&act=newList&ver=json&aid=" +
                              PlayState.getParams().get("ArcID");
        activity.articleData = HttpUtil.post(activity, data, activity.articleUrl);
        if (activity.articleData.equals("0x222")) {
            activity.uiHandler.sendEmptyMessage(546);
        } else if (activity.articleData.equals("0x11")) {
            activity.uiHandler.sendEmptyMessage(17);
        } else {
            if (mode == 1) {
                activity.uiHandler.sendEmptyMessage(18);
            } else if (mode == 2) {
                activity.uiHandler.sendEmptyMessage(19);
            } else {
                activity.uiHandler.sendEmptyMessage(20);// 更新评论列表
            }
        }

    }
}
