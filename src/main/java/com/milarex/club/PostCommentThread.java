/*
 * Sends a new comment, or a reply, as a form body through HttpUtil.post on a background thread. It
 * reports the result only by posting a code to activity.uiHandler, where CommentHandler handles
 * it: 546 for no network, 17 for a network exception, 33 for success and 34 for failure. No view
 * is touched from this thread.
 */
package com.milarex.club;

import android.net.Uri;

import com.tordatix.http.HttpUtil;
import com.tordatix.net.PlayState;

import org.json.JSONObject;

class PostCommentThread extends Thread {

    private final String content;
    private final boolean isReply;
    final CommentActivity activity;

    PostCommentThread(CommentActivity activity, boolean isReply, String content) {
        this.activity = activity;
        this.isReply = isReply;
        this.content = content;
    }

    @Override
    public void run() {
        String url;
        String data;
        if (isReply) {
            url = "http://api.service.example/index.php?case=comment&act=replyAddComment";
            // A reply body starts with activity.lastText, which must already hold encoded form
            // fields. The content is passed through Uri.encode so that an '&' or '=' typed by the
            // user cannot split it into extra fields.
            data = activity.lastText + "&content=" + Uri.encode(content);
        } else {
            url = "http://api.service.example/index.php?case=comment&act=add_comment";
            // If no user id is saved in the login prefs, the username is sent as an empty string.
            data = "aid=" + PlayState.getParams().get("ArcID") + "&username=" +
                   activity.loginPrefs.getString("userid", "") + "&content=" + Uri.encode(content);
        }
        String response = HttpUtil.post(activity, data, url);
        // The sentinel strings from HttpUtil.post are checked before any JSON parsing.
        if (response.equals("0x222")) {
            // no network
            activity.uiHandler.sendEmptyMessage(546);
        } else if (response.equals("0x11")) {
            // network exception
            activity.uiHandler.sendEmptyMessage(17);
        } else {
            try {
                JSONObject obj = new JSONObject(response);
                // Only an exact "Success" counts as sent. A missing Status key or a body that is
                // not JSON throws, and the catch below reports it as failure (34).
                if (obj.getString("Status").equals("Success")) {
                    activity.uiHandler.sendEmptyMessage(33);// 发送成功
                } else {
                    activity.uiHandler.sendEmptyMessage(34);
                }
            } catch (Exception e) {
                activity.uiHandler.sendEmptyMessage(34);
            }
        }
    }
}
