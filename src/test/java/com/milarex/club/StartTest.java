package com.milarex.club;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends BackendTestBase {

	@Test
	public void splashOpensMainScreenWhoseFooterSwitchesTabs() {
		FirstComeActivity splash = Robolectric.buildActivity(FirstComeActivity.class).setup().get();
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
		assertEquals(View.VISIBLE, main.messageView.getVisibility());
	}
}
