/*
 * Runs the app under Robolectric against the backend server to check two things: sharing to
 * WeChat, and what a clicked push notification opens. The share tests tap a share button and pick
 * a row in the newest popup through share(). They read the request that WXAPIFactory recorded,
 * then open the WXEntryActivity the WeChat API started and read its dialog. The push tests set the
 * active network and broadcast a notification click whose custom content is an article's JSON.
 * They then check which activity starts or which toast shows.
 */
package com.milarex.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.milarex.club.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tordatix.http.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Sharing to the WeChat stand-in, and a clicked push notification. */
public class ShareAndPushTest extends BackendTestBase {
	static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/**
	 * Reads the list from whichever popup was shown last on each call, so a later popup replaces
	 * the one this returns.
	 */
	static ListView shareRows() {
		return (ListView) app().getLatestPopupWindow().getContentView().findViewById(R.id.share_listview);
	}

	/** Taps a row of the share popup just shown; returns the request the WeChat stand-in got. */
	static SendMessageToWX.Req share(int row) {
		PopupWindow popup = app().getLatestPopupWindow();
		// Row 0 must be the friends entry and row 1 the timeline entry, so a reordered menu fails
		// here rather than sharing to the wrong scene.
		assertTrue(shows(shareRows().getAdapter().getView(row, null, null), row == 0 ? "微信好友" : "微信朋友圈"));
		shareRows().performItemClick(null, row, row);
		// Sharing can first fetch a thumbnail, so this polls until an activity start is queued
		// instead of idling the looper once.
		waitUntil(() -> app().peekNextStartedActivity() != null);
		assertFalse(popup.isShowing());
		// The recorded request is static and is not cleared here, so it only belongs to this tap
		// once the wait above has seen the started activity.
		return (SendMessageToWX.Req) WXAPIFactory.lastRequest();
	}

	/** Opens the WeChat entry activity the stand-in started; it shows the result in a dialog. */
	static WXEntryActivity shareResult() {
		// getNextStartedActivity removes the intent from the queue, so a later call sees the next
		// start or null.
		Intent answer = app().getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Building the activity with the queued intent lets it read the result extras the WeChat
		// API put there.
		return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
	}

	static String dialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void articleSharesToTimelineWithBackendThumbnail() {
		View sender = CommentsTest.openArticle().findViewById(R.id.bottom_fenxiang);
		sender.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The root of the popup's content carries the WindowManager layout params that hold the
		// window's y offset.
		View window = app().getLatestPopupWindow().getContentView().getRootView();
		int[] at = new int[2];
		sender.getLocationOnScreen(at);
		assertTrue(window.getHeight() > 0); // shown above the button, not over it
		// The popup must end at or above the button's top: with the button at y 1200 and a popup
		// 300 high, y may be at most 900.
		assertTrue(((WindowManager.LayoutParams) window.getLayoutParams()).y + window.getHeight() <= at[1]);
		SendMessageToWX.Req req = share(1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("读书会五月荐书", req.message.title);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("act=share&aid=1"));
		assertNotNull(req.message.thumbData);

		WXEntryActivity result = shareResult();
		assertEquals("分享成功", dialogText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(result.isFinishing());
	}

	@Test
	public void invitationSharesToFriendsWithLocalIcon() {
		CommentsTest.wifi();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.action_invitation).performClick();
		ActionInviteActivity invite = next(main, ActionInviteActivity.class);
		// The server stops after the invitation screen has loaded, so a share that still reaches
		// WeChat with thumbnail bytes shows the icon came from the app itself.
		server.stop(); // the local icon needs no download
		invite.findViewById(R.id.action_share).performClick();
		SendMessageToWX.Req req = share(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("悦享俱乐部活动邀请函", req.message.title);
		assertNotNull(req.message.thumbData);
		shareResult();
		assertEquals("分享成功", dialogText());
	}

	@Test
	public void articleThumbnailFailureIsReported() {
		PlayActivity play = CommentsTest.openArticle();
		// The server stops before the tap, so fetching the article's thumbnail fails; the toast
		// must appear and no activity may start.
		server.stop();
		play.findViewById(R.id.bottom_fenxiang).performClick();
		shareRows().performItemClick(null, 0, 0);
		waitUntil(() -> "图像获取失败".equals(CommentsTest.toast()));
		assertNull(app().getNextStartedActivity());
	}

	/**
	 * Fetches category 1's first page with an empty username and returns the matching article's
	 * JSON text. The loop has no bound, so an id that is not on that page ends in a JSONException
	 * once the index passes the array's end.
	 */
	static String article(String id) throws Exception {
		JSONArray list = new JSONObject(HttpUtil.post(RuntimeEnvironment.getApplication(), "version=new",
				"http://im.app-service.example/index.php?case=archive&act=list&catid=1&ver=json&page=1&username="))
				.getJSONArray("Articles");
		for (int i = 0;; i++)
			if (list.getJSONObject(i).getString("ArcID").equals(id))
				return list.getJSONObject(i).toString();
	}

	static void clickNotification(String customContent) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
				.putExtra("title", "新文章").putExtra("description", "点此阅读").putExtra("custom_content", customContent));
		// The broadcast is only delivered to the receiver once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void network(NetworkInfo info) {
		// Passing null leaves no active network.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
	}

	@Test
	public void pushClickOpensArticleAfterMobileDataPrompt() throws Exception {
		// A connected mobile network makes the app ask before it uses data; confirmMobileData
		// answers that prompt before any activity is expected.
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
				true, NetworkInfo.State.CONNECTED));
		clickNotification(article("2"));
		confirmMobileData(RuntimeEnvironment.getApplication());

		Intent open = app().getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), open.getComponent().getClassName());
		PlayActivity play = Robolectric.buildActivity(PlayActivity.class, open).setup().get();
		assertTrue(shows(play.getWindow().getDecorView(), "作家访谈：写作与生活"));
	}

	@Test
	public void pushWithBadDataDownloadNoticeOrNoNetworkOpensNothing() throws Exception {
		CommentsTest.wifi();
		// Truncated JSON must give the data-error toast.
		clickNotification("{\"ArcID\":\"7\",\"ArcTitle\":");
		assertEquals("数据异常", CommentsTest.toast());
		// A payload whose ArcID is downloadUrl must open nothing.
		clickNotification("{\"ArcID\":\"downloadUrl\"}");
		assertNull(app().getNextStartedActivity());

		// The article is fetched while the network is still set; only then is it cleared.
		String article = article("1");
		network(null);
		clickNotification(article);
		assertEquals("网络未连接", CommentsTest.toast());
		assertNull(app().getNextStartedActivity());
	}
}
