/*
 * Robolectric tests of the launch path and of layout under a status bar. The first test lets the
 * splash's 3 s pass on the paused main looper, checks the main screen's four pages and footer
 * tabs, and taps the last tab. The second turns on Robolectric's status bar through reflection and
 * opens each listed screen. It checks that each screen's title view starts at or below the top
 * inset, and restores the no-bar behavior in a finally block.
 */
package com.milarex.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends BackendTestBase {

	@Test
	public void splashOpensMainScreenWhoseFooterSwitchesTabs() {
		FirstComeActivity splash = Robolectric.buildActivity(FirstComeActivity.class).setup().get();
		// Advancing the main looper's clock by 3 s runs the splash's delayed work, which starts
		// the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MainActivity main = next(splash, MainActivity.class);

		assertEquals(4, main.bodyPager.getAdapter().getCount());
		assertEquals(4, main.footer.getChildCount());
		assertEquals("资讯", main.titleView.getText().toString());
		assertEquals(View.GONE, main.messageView.getVisibility());

		main.footer.getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, main.bodyPager.getCurrentItem());
		assertEquals("会员", main.titleView.getText().toString());
		// The message view only shows on the member tab; it was gone on the first tab above.
		assertEquals(View.VISIBLE, main.messageView.getVisibility());
	}
	/** Robolectric's standard status bar (24 dp); its SystemUi is package-private. */
	static void statusBar(String behavior) throws Exception {
		Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
		Class<?> type = Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior");
		Method display = systemUi.getDeclaredMethod("systemUiForDefaultDisplay");
		Method set = systemUi.getDeclaredMethod("setStatusBarBehavior", type);
		// The behavior argument names a static field of SystemUi; an unknown name throws
		// NoSuchFieldException here.
		Field value = systemUi.getDeclaredField(behavior);
		display.setAccessible(true);
		set.setAccessible(true);
		value.setAccessible(true);
		// systemUiForDefaultDisplay is static, hence the null receiver; its result is the instance
		// that takes the new behavior.
		set.invoke(display.invoke(null), value.get(null));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void screensWithATintedStatusBarKeepTheirTitlesBelowIt() throws Exception {
		statusBar("STANDARD_STATUS_BAR");
		try {
			// the article first: it starts the main screen, which sets up the image loader
			String[] screens = {"PlayActivity", "CommentActivity", "ChildCommentActivity", "ReplyActivity", "WebViewActivity",
					"BookCoinExange", "RenewActivity", "ActionVideoActivity", "NewUserActivity", "ForgetPassActivity",
					"ResetMessage", "ChangeMessage"};
			for (String name : screens) {
				Activity screen = name.equals("PlayActivity") ? CommentsTest.openArticle()
						: Robolectric.buildActivity((Class<? extends Activity>) Class.forName("com.milarex.club." + name),
								new Intent().putExtra("tag", "nickname").putExtra("path", "about:blank")).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
				int bar = screen.getWindow().getDecorView().getRootWindowInsets().getSystemWindowInsetTop();
				// The title is taken to be the first child of the layout root inside the content
				// frame.
				View title = ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
				int[] at = new int[2];
				title.getLocationInWindow(at);
				// bar > 0 proves the inset is in force; then, for example, with a 48 px bar a
				// title at y 48 passes and one at 0 fails.
				assertTrue(name + "'s title starts at " + at[1] + " under a bar of " + bar, bar > 0 && at[1] >= bar);
			}
		} finally {
			// Runs even when an assertion fails, so the status bar is switched off again before
			// the method ends.
			statusBar("NO_STATUS_BAR");
		}
	}
}
