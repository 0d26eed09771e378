/*
 * Tests an article's comment list in CommentActivity and one comment's reply thread in
 * ChildCommentActivity, checking the screens and also the stored data on the backend. The static
 * helpers, some also used by ArticleTest, set Wi-Fi, mark a user logged in, and walk from the news
 * list to the article, its comments and a reply thread. row finds a laid-out row by its text, item
 * searches the adapter's data, and serverComment asks the backend for a comment as stored. Likes
 * and replies are checked on screen at once and on the server with waits.
 */
package com.milarex.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordatix.customview.PullToRefreshLayout;
import com.tordatix.http.HttpUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The comments of an article and the replies of one comment. */
public class CommentsTest extends BackendTestBase {

	static void wifi() {
		// Installs connected Wi-Fi network info as the active network.
		ShareAndPushTest.network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	static void logIn() {
		// Writes the same keys a real login stores, without going through LoginActivity. commit()
		// writes before returning, so screens opened next see the user.
		RuntimeEnvironment.getApplication().getSharedPreferences("loginuser", Context.MODE_PRIVATE).edit()
				.putString("userid", "13800000001").putString("logined", "Success").commit();
	}

	/** News tab -> first row (article 1) -> PlayActivity. */
	static PlayActivity openArticle() {
		wifi();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView news = (ListView) main.findViewById(R.id.content_listview);
		// Waits for at least one news row before clicking row 0.
		waitUntil(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0);
		news.performItemClick(null, 0, 0);
		return next(main, PlayActivity.class);
	}

	static CommentActivity openComments() {
		PlayActivity play = openArticle();
		play.findViewById(R.id.bottom_pinglun).performClick();
		CommentActivity comments = next(play, CommentActivity.class);
		waitUntil(() -> comments.newestCommentList.getAdapter() != null);
		return comments;
	}

	static ChildCommentActivity openReplies(CommentActivity c) {
		// Opens the thread of the comment "太好了，谢谢" through its more-replies button, then waits for
		// the thread's data to load.
		row(c.newestCommentList, "太好了，谢谢").findViewById(R.id.comment_morereply).performClick();
		ChildCommentActivity r = next(c, ChildCommentActivity.class);
		waitUntil(() -> r.comments.size() > 0);
		return r;
	}

	static String toast() {
		// Unlike AccountTest.toast, this fails if no toast has been shown yet, so call it only
		// after one has appeared.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/** The row on screen that shows this comment. */
	static View row(ListView list, String content) {
		// Only rows the list has laid out as children are searched, so an off-screen comment must
		// be scrolled in first, as with setSelection(5) below.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++)
			if (shows(list.getChildAt(i).findViewById(R.id.comment_allcontent), content))
				return list.getChildAt(i);
		throw new AssertionError("no row " + content);
	}

	static Map item(ListView list, String content) {
		// Searches the adapter's data by ComContent, including rows off screen; returns null when
		// no entry matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (content.equals(((Map) list.getAdapter().getItem(i)).get("ComContent")))
				return (Map) list.getAdapter().getItem(i);
		return null;
	}

	/** A comment as the backend now has it, from the thread of replies it belongs to. */
	static JSONObject serverComment(Object comId) {
		try {
			// Asks as user 13800000001. When the id is not found, the index runs past the array,
			// and the JSONException this throws becomes an AssertionError.
			JSONArray all = new JSONObject(HttpUtil.post(RuntimeEnvironment.getApplication(), "username=13800000001",
					"http://im.app-service.example/index.php?case=comment&act=loadMore&ver=json&ComID=" + comId))
					.getJSONArray("Comments");
			for (int i = 0;; i++)
				if (all.getJSONObject(i).getString("ComID").equals(comId))
					return all.getJSONObject(i);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static String likes(String comId) {
		// optString gives "" when the stored comment has no ComLikeNum.
		return serverComment(comId).optString("ComLikeNum");
	}

	@Test
	public void commentsLoadPostReplyLikeAndOpenReplies() {
		logIn();
		CommentActivity c = openComments();
		assertTrue(shows(c.getWindow().getDecorView(), "读书会五月荐书"));
		// row throws if the hot list does not show this comment.
		row(c.hotCommentList, "写得真好，受益匪浅");

		// The & and = check that the text survives form encoding.
		c.commentEdit.setText("新书单很棒&好评=5");
		c.findViewById(R.id.comment_send).performClick();
		waitUntil(() -> item(c.newestCommentList, "新书单很棒&好评=5") != null);
		assertEquals("发送成功", toast());
		// A new top-level comment has type "0".
		assertEquals("0", item(c.newestCommentList, "新书单很棒&好评=5").get("type"));
		// A comment without replies hides its more-replies button.
		assertEquals(View.GONE, row(c.newestCommentList, "下期有科学主题").findViewById(R.id.comment_morereply).getVisibility());

		// tapping a comment makes the next message a reply to it
		row(c.newestCommentList, "写得真好，受益匪浅").findViewById(R.id.comment_background).performClick();
		assertEquals("回复 写得真好，受益匪浅", c.commentEdit.getHint().toString());
		c.commentEdit.setText("同问+1");
		c.findViewById(R.id.comment_send).performClick();
		waitUntil(() -> item(c.newestCommentList, "同问+1") != null);
		row(c.newestCommentList, "同问+1");
		// The backend stores the reply with ReplyId "1".
		assertEquals("1", serverComment(item(c.newestCommentList, "同问+1").get("ComID")).optString("ReplyId"));

		TextView like = row(c.newestCommentList, "期待下一期的书单").findViewById(R.id.comment_dianzan);
		// The count changes on screen at once and on the server later; a second tap takes the like
		// back.
		like.performClick();
		assertEquals("1", like.getText().toString());
		waitUntil(() -> likes("3").equals("1"));
		like.performClick();
		assertEquals("0", like.getText().toString());
		waitUntil(() -> likes("3").equals("0"));

		// The first entry of the opened thread is comment 3.
		assertEquals("3", openReplies(c).comments.get(0).get("ComID"));
	}

	@Test
	public void repliesLoadLikeReplyAndRefresh() {
		logIn();
		ChildCommentActivity r = openReplies(openComments());
		ListView list = (ListView) r.findViewById(R.id.content_listview);
		assertTrue(shows(r.getWindow().getDecorView(), "更多回复"));
		// The thread starts with four entries.
		assertEquals(4, r.comments.size());
		row(list, "太好了，谢谢");

		TextView like = row(list, "期待下一期的书单").findViewById(R.id.comment_dianzan);
		like.performClick();
		assertEquals("1", like.getText().toString());
		waitUntil(() -> likes("3").equals("1"));

		r.commentEdit.setText("推荐《时间简史》&《宇宙》");
		r.findViewById(R.id.child_comment_send).performClick();
		// The reply becomes the fifth entry, and the backend links it to comment 3 through
		// ComReplyId.
		waitUntil(() -> r.comments.size() == 5);
		assertEquals("发送成功", toast());
		assertEquals("推荐《时间简史》&《宇宙》", r.comments.get(4).get("ComContent"));
		assertEquals("3", serverComment(r.comments.get(4).get("ComID")).optString("ComReplyId"));

		// someone else replies meanwhile; pulling the list down shows it
		HttpUtil.post(r, "ComID=3&username=13800000002&content=%E8%B0%A2%E8%B0%A2",
				"http://im.app-service.example/index.php?case=comment&act=replyAddComment");
		PullToRefreshLayout pull = (PullToRefreshLayout) r.findViewById(R.id.outside_layout);
		// Pressing at y 10, moving down in 50-pixel steps to 1000 and releasing pulls the list
		// down to refresh. The reply posted above then makes six entries.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 50; y <= 1000; y += 50)
			pull.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
		waitUntil(() -> r.comments.size() == 6);
		// Scrolls to the sixth entry so its row is laid out and row can find it.
		list.setSelection(5);
		row(list, "谢谢");
	}

	@Test
	public void commentingNeedsLoginTextAndNetwork() {
		// Logged out, sending a comment starts login and so does a like tap, and the server's like
		// count stays "0".
		CommentActivity c = openComments();
		c.commentEdit.setText("游客评论");
		c.findViewById(R.id.comment_send).performClick();
		assertEquals("请先登录", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		row(c.newestCommentList, "期待下一期的书单").findViewById(R.id.comment_dianzan).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", likes("3"));

		logIn();
		c.commentEdit.setText("");
		c.findViewById(R.id.comment_send).performClick();
		// Once logged in, empty text is refused locally, so the toast is checked without waiting.
		assertEquals("发送内容不能为空", toast());

		// With no active network, the offline message is awaited, since it may come after the
		// click returns.
		ShareAndPushTest.network(null);
		c.commentEdit.setText("离线评论");
		c.findViewById(R.id.comment_send).performClick();
		waitUntil(() -> "网络未连接".equals(toast()));
	}
}
