package com.milarex.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milarex.stubserver.BackendServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tests' common ground: a fresh backend stand-in per test and waits for the app's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
	protected BackendServer server;

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.start(0).setAsHttpProxy();
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Runs the main looper until the app's background threads have made the condition true. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until no member-page refresh of the user's info is still on its way. */
	protected static void waitForUserInfo() {
		waitForThreads(FetchUserInfoThread.class);
	}

	/** Starts the activity that the given one started last, as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	/** Checks the mobile-data prompt and that nothing opened before it is answered, then answers yes. */
	protected static void confirmMobileData(ContextWrapper from) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您当前正在使用数据流量，是否继续？", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(from).peekNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A list that notes a change made off the UI thread, where its list view's adapter reads it. */
	@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
	protected static class UiThreadList extends ArrayList {
		boolean changedOffUiThread;

		UiThreadList(Collection items) {
			super(items);
		}

		private void check() {
			changedOffUiThread |= Looper.myLooper() != Looper.getMainLooper();
		}

		public boolean add(Object item) {
			check();
			return super.add(item);
		}

		public boolean addAll(Collection items) {
			check();
			return super.addAll(items);
		}

		public Object remove(int index) {
			check();
			return super.remove(index);
		}

		public boolean remove(Object item) {
			check();
			return super.remove(item);
		}

		public void clear() {
			check();
			super.clear();
		}
	}

	/** Waits until no thread of the given type is still running. */
	protected static void waitForThreads(Class<? extends Thread> type) {
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(type::isInstance));
	}

	/** True when a visible TextView under the view shows exactly this text. */
	protected static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return false;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
