/*
 * Tests the news tab, the first fragment of MainActivity, against the backend stub: paging by pull
 * gestures, likes from a row and from the article page, and the toasts for no network, mobile
 * data, a failing server and an empty response. start launches the app from the splash screen and
 * keeps main, news and list in fields that row and rows read. serverArticle asks the backend
 * directly, so the tests check what the server stored and not only what the row shows.
 */
package com.milarex.club;

import static com.milarex.club.ReadingTest.assertToast;
import static com.milarex.club.ReadingTest.logIn;
import static com.milarex.club.ReadingTest.pull;
import static com.milarex.club.ReadingTest.setNetwork;
import static com.milarex.club.ReadingTest.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milarex.stubserver.BackendServer;
import com.tordatix.http.HttpUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The news tab's list. */
public class NewsTest extends BackendTestBase {
	MainActivity main;
	InformationFragment news;
	ListView list;

	/** Starts the app from its splash on the given network; the news tab is the first page. */
	void start(int network) {
		setNetwork(network);
		FirstComeActivity splash = Robolectric.buildActivity(FirstComeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		main = next(splash, MainActivity.class);
		// The fragment is taken as the first one in the manager, which holds only while news is
		// the first page shown.
		news = (InformationFragment) main.getFragmentManager().getFragments().get(0);
		list = (ListView) news.getView().findViewById(R.id.content_listview);
	}

	/** Scrolls the list to the row and returns it. */
	View row(int position) {
		// setSelection followed by idling lays the row out; because the ListView keeps children
		// only for visible rows, the child index is the position minus the first visible position.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	int rows() {
		// -1 means no adapter yet, so the waits treat it as not loaded, unlike 0 for an empty
		// list.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** The article as the backend now gives it to this user. */
	static String serverArticle(String user, int position, String field) {
		// Posts the page 1 list request with the user's name and reads one field of one article; a
		// body that is not the expected JSON fails the test with that body as the message.
		String body = HttpUtil.post(RuntimeEnvironment.getApplication(), "version=new",
				"http://im.app-server.example/index.php?case=archive&act=list&catid=1&ver=json&page=1&username=" + user);
		try {
			return new JSONObject(body).getJSONArray("Articles").getJSONObject(position).getString(field);
		} catch (JSONException e) {
			throw new AssertionError(body, e);
		}
	}

	@Test
	public void newsListLoadsPagesLikesARowAndOpensArticles() {
		start(ConnectivityManager.TYPE_WIFI);
		waitUntil(() -> rows() == 4);
		assertTrue(shows(row(0), "读书会五月荐书"));
		assertTrue(shows(row(3), "城市里的独立书店"));
		pull(news.getView(), -900); // at the bottom, pull up: page 2 appended
		waitUntil(() -> rows() == 6);
		assertTrue(shows(row(5), "读书笔记的三种写法"));
		row(0);
		pull(news.getView(), 900); // at the top, pull down: page 1 again
		waitUntil(() -> rows() == 4);

		// A like before login asks the user to log in and starts LoginActivity; after login a tap
		// raises the row's count from 1 to 2, and the server marks the article as liked.
		row(0).findViewById(R.id.arc_like).performClick();
		assertToast("请先登录");
		logIn(next(main, LoginActivity.class), "13800000001", "123456");
		TextView like = (TextView) row(0).findViewById(R.id.arc_like);
		assertEquals("1", like.getText().toString());
		like.performClick();
		waitUntil(() -> toastShows("点赞成功"));
		assertEquals("2", like.getText().toString());
		assertEquals("1", serverArticle("13800000001", 0, "ArcLikeClicked"));

		// Wi-Fi: a row opens its article at once; a like there shows on the row on return
		list.performItemClick(row(2), 2, 2);
		PlayActivity play = next(main, PlayActivity.class);
		assertTrue(shows(play.getWindow().getDecorView(), "如何读完一本厚书"));
		play.findViewById(R.id.bottom_xihuan).performClick();
		waitUntil(() -> play.likeView.getText().toString().equals("1"));
		play.onBackPressed();
		// Returning from the player is simulated with a cancelled result, which makes the list
		// show the like from the article page on its visible row.
		shadowOf(main).receiveResult(new Intent(main, PlayActivity.class), Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		View shown = list.getChildAt(2 - list.getFirstVisiblePosition());
		assertEquals("1", ((TextView) shown.findViewById(R.id.arc_like)).getText().toString());
		assertEquals("1", serverArticle("13800000001", 2, "ArcLikeNum"));
	}

	@Test
	public void noNetworkMobileDataFailureAndBadDataAreReported() throws Exception {
		start(-1);
		shadowOf(Looper.getMainLooper()).idle();
		assertToast("网络未连接");
		// With no network nothing loads: the adapter exists but holds 0 rows.
		assertEquals(0, rows());
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		pull(news.getView(), 900);
		waitUntil(() -> rows() == 4);
		list.performItemClick(row(1), 1, 1);
		confirmMobileData(main);
		assertTrue(shows(next(main, PlayActivity.class).getWindow().getDecorView(), "作家访谈：写作与生活"));

		server.stop(); // the request fails
		pull(news.getView(), 900);
		waitUntil(() -> toastShows("网络连接异常"));
		// A failed refresh keeps the four rows already shown.
		assertEquals(4, rows());

		File seed = new File("target/news-seed.json"); // a backend without news: page 1 comes back empty
		JSONObject json = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8));
		Files.write(seed.toPath(), json.put("articles", new JSONArray()).toString().getBytes(StandardCharsets.UTF_8));
		// A new stub started with port 0 and the edited seed takes over as the HTTP proxy; the
		// empty page 1 reports bad server data and again keeps the old rows.
		server = BackendServer.start(0, seed.getPath()).setAsHttpProxy();
		pull(news.getView(), 900);
		waitUntil(() -> toastShows("服务器数据异常"));
		assertEquals(4, rows());

		setNetwork(-1);
		// Offline, a row tap shows the not-connected toast and starts nothing.
		list.performItemClick(row(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertToast("网络未连接");
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
