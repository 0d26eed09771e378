/*
 * Drives the events tab through Robolectric against the backend stub, from the splash screen to
 * the main screen's events tab, then into the invitation page, the video list and the player. The
 * first test runs on Wi-Fi and checks the invitation page's content, paging by pull gestures and
 * the play state handed to the player. The second covers the mobile-data prompt, a tap with no
 * network, and a list load after the server is stopped. Both use ReadingTest's static network,
 * pull and toast helpers, and set the network before the splash starts.
 */
package com.milarex.club;

import static com.milarex.club.ReadingTest.assertToast;
import static com.milarex.club.ReadingTest.pull;
import static com.milarex.club.ReadingTest.setNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.tordatix.http.HttpUtil;
import com.tordatix.net.PlayState;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h640dp") // a phone on which the three events fit
public class EventsTest extends BackendTestBase {

	@Test
	public void invitationAndLiveVideosOpenFromTheEventsTab() {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = startOnEventsTab();
		// The action_qiqiu view must already carry an animation once the tab is shown.
		assertNotNull(main.findViewById(R.id.action_qiqiu).getAnimation());

		main.findViewById(R.id.action_invitation).performClick();
		ActionInviteActivity invite = next(main, ActionInviteActivity.class);
		String page = shadowOf((WebView) invite.findViewById(R.id.actionacti_webview)).getLastLoadedUrl();
		// The shadow WebView only records the URL, so the test fetches that page itself through
		// HttpUtil to check its content.
		assertTrue(HttpUtil.get(invite, page).contains("五月读书沙龙"));
		assertEquals(View.VISIBLE, invite.findViewById(R.id.action_share).getVisibility());

		main.findViewById(R.id.action_video).performClick();
		ActionVideoActivity videos = next(main, ActionVideoActivity.class);
		ListView list = (ListView) videos.findViewById(R.id.content_listview);
		waitUntil(() -> list.getChildCount() == 3);
		assertTrue(shows(videos.findViewById(R.id.actionvideo_count), "发布活动(3个)"));
		assertTrue(shows(list.getChildAt(0), "五月读书沙龙"));
		pull(videos.findViewById(R.id.outside_layout), -900); // pull up: page 2, which is empty
		// page is the activity's own page counter, so it shows which page the pull requested even
		// though page 2 adds no rows.
		assertEquals(2, videos.page);
		assertEquals(3, list.getAdapter().getCount());
		pull(videos.findViewById(R.id.outside_layout), 900); // pull down: page 1 again, not added twice
		assertEquals(1, videos.page);
		// Waiting for both the adapter count and the child count to be 3 shows that page 1
		// replaced the rows instead of being appended to them.
		waitUntil(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);

		list.performItemClick(list.getChildAt(1), 1, 1);
		PlayActivity play = next(videos, PlayActivity.class);
		// The player reads its source tab and arguments from PlayState, which the list tap fills
		// before starting it.
		assertEquals("ActionVideoActivity", PlayState.getTabName());
		assertTrue(shows(play.getWindow().getDecorView(), "作家见面会"));
		assertEquals("http://im.events.example/index.php?case=archive&act=activity&id=2&appid=1",
				shadowOf((WebView) play.findViewById(R.id.play_webview)).getLastLoadedUrl());
	}

	@Test
	public void mobileDataAsksFirstAndFailuresAreReported() {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		MainActivity main = startOnEventsTab();
		main.findViewById(R.id.action_video).performClick();
		ActionVideoActivity videos = next(main, ActionVideoActivity.class);
		ListView list = (ListView) videos.findViewById(R.id.content_listview);
		waitUntil(() -> list.getChildCount() == 3);

		list.performItemClick(list.getChildAt(2), 2, 2);
		confirmMobileData(videos);
		assertTrue(shows(next(videos, PlayActivity.class).getWindow().getDecorView(), "诗歌朗读之夜"));
		assertEquals("{\"V1\":\"http://media.example/video/event3.mp4\"}", PlayState.getParams().get("ArcVideos"));

		// -1 clears the active network, so the tap must show the not-connected toast and start no
		// activity.
		setNetwork(-1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertToast("网络未连接");
		assertNull(shadowOf(videos).getNextStartedActivity());

		setNetwork(ConnectivityManager.TYPE_WIFI);
		// With the server stopped, a freshly built list's load fails: it shows the
		// connection-error toast and leaves dataList empty.
		server.stop();
		ActionVideoActivity failed = Robolectric.buildActivity(ActionVideoActivity.class).setup().get();
		waitUntil(() -> ReadingTest.toastShows("网络连接异常"));
		assertEquals(0, failed.dataList.size());
	}

	/**
	 * Advancing the main looper three seconds runs the splash screen's pending work, after which
	 * it has started MainActivity; footer child 2 is the events tab.
	 */
	private static MainActivity startOnEventsTab() {
		FirstComeActivity splash = Robolectric.buildActivity(FirstComeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MainActivity main = next(splash, MainActivity.class);
		main.footer.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}
}
