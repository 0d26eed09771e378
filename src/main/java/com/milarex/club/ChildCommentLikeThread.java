/*
 * Posts the comment id, article id and stored userid to the comment like endpoint off the UI
 * thread. Only the replies 0x222 and 0x11 are reported, as message 546 or 17 to the activity's
 * uiHandler. Any other reply is ignored, since ChildCommentLikeListener has already updated the
 * count and icon.
 */
package com.milarex.club;

import com.tordatix.http.HttpUtil;

class ChildCommentLikeThread extends Thread {

    private final int position;
    final ChildCommentLikeListener listener;

    ChildCommentLikeThread(ChildCommentLikeListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        String url = "http://api.service.example/index.php?case=comment&act=thumbup_json";
        String data = "id=" + listener.panel.activity.comments.get(position).get("ComID") + "&aid=" +
                      listener.panel.activity.articleId + "&username=" +
                      listener.panel.activity.loginPrefs.getString("userid", "");
        String response = HttpUtil.post(listener.panel.activity, data, url);
        if (response.equals("0x222")) {
            // no network
            listener.panel.activity.uiHandler.sendEmptyMessage(546);
        } else if (response.equals("0x11")) {
            // network exception
            listener.panel.activity.uiHandler.sendEmptyMessage(17);
        }
    }
}
