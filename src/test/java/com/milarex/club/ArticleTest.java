/*
 * Opens articles from the news list into PlayActivity on Wi-Fi, then checks the audio player, the
 * video player with its fullscreen mode, and the favourite, like and comment buttons against the
 * backend. Before each test, ShadowMediaPlayer is given a fixed duration for each of the two media
 * URLs. Playback time moves only when the main looper's clock is advanced, which playUntil does in
 * half-second steps. Helpers from NewsTest and ReadingTest set the network type, log in, check
 * toasts and read an article's fields back from the server.
 */
package com.milarex.club;

import static com.milarex.club.NewsTest.serverArticle;
import static com.milarex.club.ReadingTest.assertToast;
import static com.milarex.club.ReadingTest.logIn;
import static com.milarex.club.ReadingTest.setNetwork;
import static com.milarex.club.ReadingTest.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordatix.http.HttpUtil;
import com.tordatix.net.PlayState;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The article page opened from the news list. */
public class ArticleTest extends BackendTestBase {
	/**
	 * Hold the page opened by open() for the helpers and the tests.
	 */
	ActivityController<PlayActivity> page;
	PlayActivity play;

	@Before
	public void media() {
		// The audio lasts 605000 ms, shown as 10:05. The video lasts 90000 ms, shown as 01:30, and
		// takes 500 ms to prepare, which is why the video test idles 500 ms before the time
		// appears.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/audio/news1.mp3"),
				new ShadowMediaPlayer.MediaInfo(605000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/video/news2.mp4"),
				new ShadowMediaPlayer.MediaInfo(90000, 500));
	}

	/** Starts the app on Wi-Fi and opens the news row. */
	void open(int position) {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.content_listview);
		// The news list must hold four rows before a click. Row 0 is the audio article and row 1
		// the video one.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		list.performItemClick(null, position, position);
		page = Robolectric.buildActivity(PlayActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		play = page.get();
	}

	String text(int id) {
		// Idles first so UI updates the player posted are drawn before the text is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) play.findViewById(id)).getText().toString();
	}

	void tap(int id) {
		play.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets playback time pass until the shown time is no longer the given one. */
	void playUntilTimeMoves(int id, String from) {
		playUntil(() -> !text(id).equals(from));
	}

	/** Lets playback time pass until the condition holds. */
	static void playUntil(BooleanSupplier done) {
		waitUntil(() -> {
			// Each poll moves the looper clock 500 ms, which drives the progress updates.
			// waitUntil's 15-second real-time limit still applies.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return done.getAsBoolean();
		});
	}

	/**
	 * java.util.Timer names its threads "Timer-" plus a number, so this counts the live timers.
	 */
	static long timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	static void drag(SeekBar bar, int to) {
		// Calls the listener directly with fromUser true, as a user drag would, without moving the
		// bar itself.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, to, true);
	}

	@Test
	public void audioArticlePlaysSeeksAndKeepsFavouriteLikeAndComments() {
		open(0);
		assertTrue(shows(play.getWindow().getDecorView(), "读书会五月荐书"));
		String url = shadowOf((WebView) play.findViewById(R.id.play_webview)).getLastLoadedUrl();
		// The page URL carries the article id aid=1 and vip=0.
		assertEquals("http://im.reader.example/index.php?case=archive&act=show&aid=1&vip=0&appid=1", url);
		// The same URL fetched through the backend returns the article text.
		assertTrue(HttpUtil.get(play, url).contains("本月我们推荐三本书"));

		assertEquals("00:00/10:05", text(R.id.audio_timeshow));
		tap(R.id.audio_stoporstart);
		assertTrue(play.mediaPlayer.isPlaying());
		playUntilTimeMoves(R.id.audio_timeshow, "00:00/10:05");
		// 570000 ms is 9 minutes 30 seconds, hence 09:30.
		drag(play.audioSeekBar, 570000);
		assertEquals("09:30/10:05", text(R.id.audio_timeshow));
		assertEquals(570000, play.mediaPlayer.getCurrentPosition());
		tap(R.id.audio_stoporstart);
		assertFalse(play.mediaPlayer.isPlaying());

		tap(R.id.bottom_shoucang);
		assertToast("请先登录");
		// Favouriting while logged out starts login. The test logs in on that screen and taps
		// again on the same page.
		logIn(next(play, LoginActivity.class), "13800000001", "123456");
		tap(R.id.bottom_shoucang);
		assertToast("收藏成功");
		waitUntil(() -> serverArticle("13800000001", 0, "ArcFavorites").equals("1"));

		tap(R.id.bottom_xihuan);
		// The like count shown rises to 2 once the backend answers.
		waitUntil(() -> text(R.id.bottom_xihuan).equals("2"));
		assertEquals("1", serverArticle("13800000001", 0, "ArcLikeClicked"));

		assertEquals("6", text(R.id.bottom_pinglun));
		tap(R.id.bottom_pinglun);
		CommentActivity comments = next(play, CommentActivity.class);
		waitUntil(() -> comments.newestCommentList.getAdapter() != null);
		comments.commentEdit.setText("听完了，很好");
		comments.findViewById(R.id.comment_send).performClick();
		waitUntil(() -> CommentsTest.item(comments.newestCommentList, "听完了，很好") != null);
		comments.finish();
		// Handing the page a result for CommentActivity makes it show the new count, 7, which
		// matches the server.
		shadowOf(play).receiveResult(new Intent(play, CommentActivity.class), Activity.RESULT_CANCELED, null);
		assertEquals("7", text(R.id.bottom_pinglun));
		assertEquals("7", serverArticle("13800000001", 0, "ArcCommentNum"));
	}

	@Test
	public void videoArticlePreparesPlaysSeeksAndGoesFullscreen() {
		open(1);
		assertEquals(View.GONE, play.findViewById(R.id.include_audeo_relayout).getVisibility());
		SurfaceView surface = (SurfaceView) play.findViewById(R.id.include_surfaceview);
		// The shadow surface holder does not call its callbacks by itself, so the test reports the
		// surface as created.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
		tap(R.id.play_videoPlay);
		// The first tap starts preparing and shows a loading toast; playback starts only with the
		// tap after preparation.
		assertToast("资源加载中，请稍后...");

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("00:00:00/01:30", text(R.id.play_videotime));
		tap(R.id.play_videoPlay);
		assertTrue(play.mediaPlayer.isPlaying());
		// The time first moves off its initial hours-minutes-seconds form.
		playUntilTimeMoves(R.id.play_videotime, "00:00:00/01:30");
		playUntilTimeMoves(R.id.play_videotime, "00:00/01:30"); // the first-play icon goes once time is shown
		assertEquals(View.GONE, play.findViewById(R.id.play_firsticon).getVisibility());
		drag(play.videoSeekBar, 45000);
		assertEquals("00:45/01:30", text(R.id.play_videotime));
		assertEquals(45000, play.mediaPlayer.getCurrentPosition());
		tap(R.id.play_videoPlay);
		assertFalse(play.mediaPlayer.isPlaying());

		// played to the end and started again: the finished progress timer does not run on
		long timers = timerThreads();
		// 89000 ms is one second before the end, so playback completes after a few 500 ms steps.
		drag(play.videoSeekBar, 89000);
		tap(R.id.play_videoPlay);
		playUntil(() -> !play.mediaPlayer.isPlaying());
		drag(play.videoSeekBar, 0);
		shadowOf(Looper.getMainLooper()).idle();
		tap(R.id.play_videoPlay);
		assertTrue(play.mediaPlayer.isPlaying());
		// Restarting after completion must leave the number of timer threads where it was before.
		waitUntil(() -> timerThreads() == timers);
		tap(R.id.play_videoPlay);

		tap(R.id.play_fullscreen);
		// Robolectric does not rotate by itself, so the test sets landscape qualifiers and applies
		// the configuration change.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		page.configurationChange();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, play.findViewById(R.id.topbar_layout).getVisibility());
		View controls = play.findViewById(R.id.play_video_bottomlay);
		Rect shown = new Rect();
		// The controls must be fully visible and reach the bottom of the window in landscape.
		assertTrue(controls.getGlobalVisibleRect(shown));
		assertEquals(controls.getHeight(), shown.height());
		assertEquals(play.getWindow().getDecorView().getHeight(), shown.bottom);
		play.onBackPressed(); // back first leaves fullscreen
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+port");
		page.configurationChange();
		assertEquals(View.VISIBLE, play.findViewById(R.id.topbar_layout).getVisibility());
		assertFalse(play.isFinishing());
	}

	@Test
	public void likeAndFavouriteNeedLoginAndNetwork() {
		open(2);
		tap(R.id.bottom_xihuan);
		assertToast("请先登录");
		logIn(next(play, LoginActivity.class), "13800000001", "123456");

		// Type -1 leaves no usable network, so favouriting is refused and the stored ArcFavorites
		// stays "0".
		setNetwork(-1);
		tap(R.id.bottom_shoucang);
		assertToast("网络未连接");
		assertEquals("0", PlayState.getParams().get("ArcFavorites"));

		setNetwork(ConnectivityManager.TYPE_WIFI);
		// With Wi-Fi back but the server stopped, the like request fails and the count shown stays
		// "0".
		server.stop();
		tap(R.id.bottom_xihuan);
		waitUntil(() -> toastShows("网络连接异常"));
		assertEquals("0", text(R.id.bottom_xihuan));
	}
}
