/*
 * Handles Baidu push callbacks; all of them are empty except onNotificationClicked, which opens
 * the pushed article in PlayActivity. A click first needs a network connection, then parses the
 * JSON custom content into a map and drops download notifications. When the V1 or ArcAudio value
 * has at least 7 characters and Wi-Fi is off, it asks for confirmation through an AlertDialog
 * whose OK button runs PlayClickListener. Both paths fill PlayState before starting the activity,
 * and data errors show a toast through the shared CustomToast.
 */
package com.tordatix.baidu.push;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.milarex.club.PlayActivity;
import com.tordatix.net.NetworkUtils;
import com.tordatix.net.PlayState;
import com.tordatix.customview.CustomToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PushTestReceiver extends PushMessageReceiver {
	/**
	 * 绑定请求结果的回调函数。
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
	}
	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
		
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送消息
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送消息title
	 * @param description
	 *            推送消息描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
	}

	/**
	 * 接收通知点击的函数
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送消息title
	 * @param description
	 *            推送消息描述
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		// Created on the first click with that click's context and then reused; showMessage calls
		// cancel and buildToast on it, so it must exist before any message is shown.
		if(dialog==null){
			dialog=new CustomToast(context);
		}
		if (!NetworkUtils.isNetworkConnected(context)) {
			showMessage("网络未连接");
			return ;
		}
		// Content that is null, empty or the literal string "null" is ignored, with no message.
		if (customContentString!=null&&!customContentString.equals("")&&!customContentString.equals("null")) {
			Map params=parseArticle(customContentString);
			// Download notifications are ignored here.
			// Bad JSON (no map, or a map without ArcID) goes on to the try below and its "数据异常".
			if (params != null && "downloadUrl".equals(params.get("ArcID"))) {
				return;
			}else {
				try {
					// ArcVideos holds a nested JSON object as a string; a missing V1 or a null
					// ArcAudio also throws and ends in the catch below.
					JSONObject json=new JSONObject((String)params.get("ArcVideos"));
					// Example: with V1 "" and ArcAudio "abc" both tests fail, so the article opens
					// directly even on mobile data; either value reaching 7 characters brings in
					// the Wi-Fi check.
					if (json.getString("V1").length()>=7||((String)params.get("ArcAudio")).length()>=7) {
						if (!NetworkUtils.isWifiConnected(context)) {
							AlertDialog.Builder builder=new AlertDialog.Builder(context);
							// Cancel only dismisses; OK runs the same PlayState and PlayActivity
							// steps as the branches below.
							builder.setMessage("您当前正在使用数据流量，是否继续？").setPositiveButton("确定", new PlayClickListener(params,context)).setNegativeButton("取消", null ).show();
						}else{
							// PlayState is filled before startActivity, so the values are already
							// in place when PlayActivity is created.
							PlayState.setPosition(0);
							PlayState.setParams(params);
							PlayState.setTabName("InformationFragment");
							Intent intent=new Intent(context.getApplicationContext(), PlayActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.getApplicationContext().startActivity(intent);
						}
					}else{
						PlayState.setPosition(0);
						PlayState.setParams(params);
						PlayState.setTabName("InformationFragment");
						Intent intent=new Intent(context.getApplicationContext(), PlayActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMessage("数据异常");
				}
			}
			
	 	}
	}

	/**
	 * setTags() 的回调函数。
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		
	}

	/**
	 * 解除绑定的回调函数。
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}
	private CustomToast dialog;
	private void showMessage(String msg){
    	dialog.cancel();
    	dialog.buildToast(msg).show();
    }
	/**
	 * Turns the custom content into a String map, or returns null when the text is not a JSON
	 * object. When ArcID is "downloadUrl" the map holds only that key; otherwise 14 keys are
	 * copied. A missing key throws inside the try: the map stays empty if the failure comes before
	 * the puts, or has 13 entries if only ArcShareUrl is missing. Such a map is returned, not
	 * null.
	 */
	private static Map parseArticle(String all) {
		Map map = null;
		try {
			JSONObject json=new JSONObject(all);
			map=new HashMap();
			if (json.getString("ArcID").equals("downloadUrl")) {
				map.put("ArcID", "downloadUrl");
			}else {
				String arcID=json.getString("ArcID");//文章ID
				String ArcFaceImage=json.getString("ArcFaceImage");//外链封面图片
				String ArcTitle=json.getString("ArcTitle");//文章标题
				String ArcIntroduce=json.getString("ArcIntroduce");//文章简介
				String ArcClass=json.getString("ArcClass");//文章分类
				String ArcCommentNum=json.getString("ArcCommentNum");//评论数
				String ArcLikeNum=json.getString("ArcLikeNum");//点赞数
				String ArcVideos=json.getString("ArcVideos");//视频列表
				String ArcAudio=json.getString("ArcAudio");//音频地址
				String ArcUrl=json.getString("ArcUrl");//文章链接
				String ArcLikeClicked=json.getString("ArcLikeClicked");//用户是否点过赞
				String ArcFavorites=json.getString("ArcFavorites");//用户是否收藏
				String ArcFavImage=json.getString("ArcFavImage");//外链收藏图片地址

				map.put("ArcID", arcID);
				map.put("ArcFaceImage", ArcFaceImage);
				map.put("ArcTitle", ArcTitle);
				map.put("ArcIntroduce", ArcIntroduce);
				map.put("ArcClass", ArcClass);
				map.put("ArcCommentNum", ArcCommentNum);
				map.put("ArcLikeNum", ArcLikeNum);
				map.put("ArcVideos", ArcVideos);
				map.put("ArcAudio", ArcAudio);
				map.put("ArcUrl", ArcUrl);
				map.put("ArcLikeClicked", ArcLikeClicked);
				map.put("ArcFavorites", ArcFavorites);
				map.put("ArcFavImage", ArcFavImage);
				map.put("ArcShareUrl", json.getString("ArcShareUrl"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
