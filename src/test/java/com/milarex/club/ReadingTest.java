/*
 * Tests the read tab's grid of books and holds the static helpers that the other test classes
 * import: logging in, checking the latest toast, setting the network state and pull gestures. Each
 * test opens the tab through openTab, which keeps MainActivity in main, and then works on grid
 * positions with book, open and tap. The cases cover a vip member opening the full text, a non-vip
 * member refused text, audio and video, the offline toast, and the mobile-data prompt before audio
 * and video that Wi-Fi skips.
 */
package com.milarex.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tordatix.http.HttpUtil;
import com.tordatix.net.PlayState;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class ReadingTest extends BackendTestBase {
	private MainActivity main;
	private ReadFragment read;

	@Test
	public void memberOpensBooksLogsInAndReadsAsVip() {
		server.makeVip("13800000001");
		read = openTab(1, ReadFragment.class);
		// adapter is checked first because it is still null while the first load runs.
		waitUntil(() -> read.adapter != null && read.gridView.getChildCount() == 4);
		// Books start closed: arc_info stays hidden until a book is tapped.
		assertEquals(View.GONE, book(0).findViewById(R.id.arc_info).getVisibility());

		open(0);
		assertTrue(shows(book(0), "《史记》精读（一）"));
		// The wrapper goes in after page 1, so both the refresh and the appended page are checked
		// for changes made off the UI thread.
		UiThreadList books = new UiThreadList(read.itemList);
		read.itemList = books;
		pull(read.getView(), 900); // pull down: page 1 again
		waitUntil(() -> read.adapter.getCount() == 4 && shows(book(0), "《史记》精读（一）"));
		pull(read.getView(), -900); // pull up: page 2 appended, the open book stays open
		waitUntil(() -> read.adapter.getCount() == 5);
		assertTrue(shows(book(0), "《史记》精读（一）"));
		assertFalse(books.changedOffUiThread);
		// Opening book 1 closes book 0, so at most one book shows its details at a time.
		open(1);
		assertEquals(View.GONE, book(0).findViewById(R.id.arc_info).getVisibility());
		assertTrue(shows(book(1), "《红楼梦》人物谈"));

		tap(1, R.id.bookshelf_viptext);
		assertToast("请先登录");
		logIn(next(main, LoginActivity.class), "13800000001", "123456");
		tap(1, R.id.bookshelf_viptext);
		PlayActivity play = next(main, PlayActivity.class);
		assertEquals("read_text", PlayState.getTabName());
		assertTrue(shows(play.getWindow().getDecorView(), "《红楼梦》人物谈"));
		String page = shadowOf((WebView) play.findViewById(R.id.play_webview)).getLastLoadedUrl();
		// The loaded URL must carry aid 12 and vip 1, and fetching it returns the vip text.
		assertTrue(page, page.contains("aid=12&vip=1&"));
		assertTrue(HttpUtil.get(play, page).contains("会员全文：从两人初见谈起。"));
	}

	@Test
	public void nonVipMemberIsRefusedAndNoNetworkIsReported() {
		setNetwork(-1);
		read = openTab(1, ReadFragment.class);
		assertToast("网络未连接");
		// Offline, the adapter exists but holds no books.
		assertEquals(0, read.adapter.getCount());

		setNetwork(ConnectivityManager.TYPE_WIFI);
		pull(read.getView(), 900);
		waitUntil(() -> read.gridView.getChildCount() == 4);
		// The login activity is built directly rather than reached by tapping a book.
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000002", "654321");
		open(2);
		// Each of the three vip buttons refuses this account and starts nothing; resetting the
		// toasts first keeps one refusal from satisfying the next check.
		for (int button : new int[] { R.id.bookshelf_viptext, R.id.bookshelf_vipaudio, R.id.bookshelf_vipvideo }) {
			ShadowToast.reset();
			tap(2, button);
			assertToast("您不是VIP会员，不能享受此服务");
			assertNull(shadowOf(main).getNextStartedActivity());
		}
	}

	@Test
	public void listenAndWatchAskFirstOnMobileData() {
		server.makeVip("13800000001");
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		read = openTab(1, ReadFragment.class);
		waitUntil(() -> read.gridView.getChildCount() == 4);
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001", "123456");
		open(0);
		tap(0, R.id.bookshelf_vipaudio);
		confirmAndPlay();
		assertEquals("read_audio", PlayState.getTabName());
		assertEquals("/audio/vip1.mp3", PlayState.getParams().get("ArcAudio"));
		open(1);
		tap(1, R.id.bookshelf_vipvideo);
		confirmAndPlay();
		assertEquals("read_video", PlayState.getTabName());
		assertEquals("{\"V1\":\"/video/vip2.mp4\"}", PlayState.getParams().get("ArcVideos"));

		setNetwork(ConnectivityManager.TYPE_WIFI); // on Wi-Fi: no prompt
		// Reset so that a dialog left over from the mobile-data steps cannot fail the null check.
		ShadowAlertDialog.reset();
		tap(1, R.id.bookshelf_vipvideo);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(PlayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private void confirmAndPlay() {
		confirmMobileData(main);
		assertEquals(PlayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private View book(int position) {
		// The grid keeps children only for visible items, so subtracting the first visible
		// position maps an adapter position to a child.
		return read.gridView.getChildAt(position - read.gridView.getFirstVisiblePosition());
	}

	private void open(int position) {
		book(position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int position, int button) {
		book(position).findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app from its splash and taps the footer's tab; returns that tab's fragment. */
	<T extends Fragment> T openTab(int tab, Class<T> type) {
		// Three seconds of looper time let the splash start MainActivity; the tab's fragment is
		// then found by type, and if it is absent an AssertionError names the type.
		FirstComeActivity splash = Robolectric.buildActivity(FirstComeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		main = next(splash, MainActivity.class);
		main.footer.getChildAt(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.getFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		throw new AssertionError(type.getSimpleName());
	}

	/**
	 * Fills both fields, taps login, then waits for the login activity to finish.
	 */
	static void logIn(LoginActivity login, String phone, String password) {
		login.usernameField.setText(phone);
		login.passwordField.setText(password);
		login.findViewById(R.id.login_button).performClick();
		waitUntil(login::isFinishing);
	}

	static boolean toastShows(String text) {
		// Returns false when no toast has been shown yet, so callers can poll it before the first
		// toast appears.
		return ShadowToast.getLatestToast() != null && shows(ShadowToast.getLatestToast().getView(), text);
	}

	static void assertToast(String text) {
		assertTrue(text, toastShows(text));
	}

	/** -1: no network, else the type of the connected network. */
	static void setNetwork(int type) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// For a connected type, both the active network and the per-type entry are set, so code
		// that queries either one sees the same connection; -1 clears only the active network.
		NetworkInfo info = type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
		if (info != null)
			shadowOf(cm).setNetworkInfo(type, info);
	}

	/** Drags a PullToRefreshLayout by dy (down > 0: refresh, up < 0: more) and waits until it is back at rest. */
	static void pull(View layout, int dy) {
		// The drag starts at y 300 and moves dy in 30 equal steps, so dy 900 gives 30 px steps and
		// the up event lands at 1200.
		long t = SystemClock.uptimeMillis();
		float y = 300;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 0; i < 30; i++)
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, y += dy / 30f, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, y, 0));
		// The wait lasts at least 2.5 seconds of looper time, in 50 ms steps, and ends only once
		// child 1, the content, is back at top 0, which gives loads started by the release time to
		// run.
		long end = SystemClock.uptimeMillis() + 2500;
		View content = ((ViewGroup) layout).getChildAt(1);
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return SystemClock.uptimeMillis() > end && content.getTop() == 0;
		});
	}
}
