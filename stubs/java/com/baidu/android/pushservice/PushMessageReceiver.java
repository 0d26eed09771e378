// Stand-in for the outside Baidu push SDK: a receiver that hands each push broadcast to the callback its action names.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
	public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	/** A push-service call's result; the extra "method" names it: bind, unbind, set_tags, del_tags, list_tags. */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("title"),
					intent.getStringExtra("description"), intent.getStringExtra("custom_content"));
		} else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
			onNotificationArrived(context, intent.getStringExtra("title"),
					intent.getStringExtra("description"), intent.getStringExtra("custom_content"));
		} else if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
		} else if (ACTION_RECEIVE.equals(action)) {
			int errorCode = intent.getIntExtra("error_code", 0);
			String requestId = intent.getStringExtra("request_id");
			String method = String.valueOf(intent.getStringExtra("method"));
			if (method.equals("bind")) {
				onBind(context, errorCode, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
						intent.getStringExtra("channel_id"), requestId);
			} else if (method.equals("unbind")) {
				onUnbind(context, errorCode, requestId);
			} else if (method.equals("set_tags")) {
				onSetTags(context, errorCode, intent.getStringArrayListExtra("success_tags"),
						intent.getStringArrayListExtra("fail_tags"), requestId);
			} else if (method.equals("del_tags")) {
				onDelTags(context, errorCode, intent.getStringArrayListExtra("success_tags"),
						intent.getStringArrayListExtra("fail_tags"), requestId);
			} else if (method.equals("list_tags")) {
				onListTags(context, errorCode, intent.getStringArrayListExtra("tags"), requestId);
			}
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);
}
