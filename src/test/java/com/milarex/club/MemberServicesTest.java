/*
 * Exercises the member-only screens against the backend stub after a real login: favourites, the
 * user's events, book-coin binding and withdrawal, renewal with a returned payment, the QR code
 * and about pages, and the message lists. Each test begins with loggedIn, which keeps the main
 * screen's controller in the main field so that refresh can later cycle that same activity and
 * wait for the user info to reload. Small helpers tap a view by id, take the next started
 * activity, and wait until the latest toast's toast_text equals a given string. The
 * CapturingWebView shadow, used only by the QR test, supplies a drawn picture for the save button
 * to write.
 */
package com.milarex.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Picture;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milarex.club.wxapi.WXPayEntryActivity;
import com.tordatix.net.PlayState;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Favourites, my events, coins, renewal, QR code and about, messages; each after a login. */
public class MemberServicesTest extends BackendTestBase {
	/**
	 * Controller created by loggedIn and reused by refresh, so loggedIn must run before refresh.
	 */
	private ActivityController<MainActivity> main;

	/** Starts the main screen, logs in through the member page and comes back to it. */
	private MainActivity loggedIn() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = main.get();
		// Footer child 3 is the member page; before login its btn_renew starts LoginActivity.
		m.footer.getChildAt(3).performClick();
		LoginActivity login = open(m, R.id.btn_renew, LoginActivity.class);
		login.usernameField.setText("13800000001");
		login.passwordField.setText("123456");
		tap(login, R.id.login_button);
		waitUntil(login::isFinishing);
		// Cycling the main screen lets it pick up the new login before the tests read member
		// views.
		refresh();
		return m;
	}

	private void refresh() {
		// Pause, stop, restart and resume mirror leaving and returning to the screen; the QR test
		// relies on this to see the vip change made on the server.
		main.pause().stop().restart().resume();
		waitForUserInfo();
	}

	private static <T extends Activity> T open(Activity a, int id, Class<T> type) {
		tap(a, id);
		return next(a, type);
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Reads the text from the app's own toast layout, and returns an empty string when no toast
	 * has been shown, so comparisons never meet null.
	 */
	private static String toast() {
		return ShadowToast.getLatestToast() == null ? ""
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/**
	 * Waits until the latest toast equals expectedToast exactly, so an earlier or different
	 * message keeps the wait going.
	 */
	private static void tap(Activity a, int id, String expectedToast) {
		tap(a, id);
		waitUntil(() -> expectedToast.equals(toast()));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void favouritesListOpenAndCancel() {
		MainActivity m = loggedIn();
		MyCollectActivity fav = open(m, R.id.btn_collect, MyCollectActivity.class);
		ListView list = fav.findViewById(R.id.collect_listview);
		waitUntil(() -> shows(list, "作家访谈：写作与生活"));
		list.getChildAt(0).findViewById(R.id.collectitem_title).performClick();
		assertNotNull(next(fav, PlayActivity.class));
		assertEquals("collectActivity", PlayState.getTabName());
		assertEquals("2", PlayState.getParams().get("ArcID"));
		// The wrapper goes in before the reload, so the later changedOffUiThread check covers both
		// the reload thread's writes and the cancel.
		UiThreadList items = new UiThreadList(fav.items);
		fav.items = items;
		// A cancelled result from PlayActivity makes the page load its favourites again through a
		// CollectLoadThread.
		shadowOf(fav).receiveResult(new Intent(fav, PlayActivity.class), Activity.RESULT_CANCELED, null); // reloads
		waitForThreads(CollectLoadThread.class);
		assertTrue(shows(list, "作家访谈：写作与生活"));

		// Cancelling the only favourite empties the list and shows the empty-state text; the fresh
		// page opened afterwards shows that the server dropped it too.
		list.getChildAt(0).findViewById(R.id.collectitem_canclecollect).performClick();
		waitUntil(() -> fav.items.isEmpty() && shows(fav.getWindow().getDecorView(), "还没有收藏"));
		assertFalse(items.changedOffUiThread);
		MyCollectActivity again = open(m, R.id.btn_collect, MyCollectActivity.class);
		waitUntil(() -> shows(again.getWindow().getDecorView(), "还没有收藏"));
	}

	@Test
	public void myEventsShowsTheUsersEventImages() {
		MainActivity m = loggedIn();
		tap(m, R.id.btn_renew);
		// The activity is built from the started intent but not yet set up, so the list wrapper is
		// in place before creation starts loading.
		ActivityController<MyActionActivity> page = Robolectric.buildActivity(MyActionActivity.class,
				shadowOf(m).getNextStartedActivity());
		UiThreadList items = new UiThreadList(page.get().items);
		page.get().items = items;
		MyActionActivity events = page.setup().get();
		ListView list = events.findViewById(R.id.myaction_listview);
		waitUntil(() -> list.getChildCount() == 2);
		assertFalse(items.changedOffUiThread);
		// the server's 64 px event picture replaced the 24 px placeholder
		waitUntil(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.myactiitem_img)).getDrawable().getIntrinsicWidth() == 64);
		assertEquals("http://im.app-server.example/uploads/event1.png", ((Map) events.items.get(0)).get("ArcFaceImage"));
	}

	@Test
	public void coinsBindWithdrawUnbindWithTheirChecks() {
		MainActivity m = loggedIn();
		BookCoinExange coins = open(m, R.id.btn_coin, BookCoinExange.class);
		// Before binding, bankInfoPanel shows and the balance is 0, so a withdrawal asks for a
		// card first.
		waitUntil(() -> coins.bankInfoPanel.getVisibility() == View.VISIBLE);
		assertTrue(shows(coins.coinBalanceText, "0"));
		type(coins, R.id.et_tixianshubi, "200");
		tap(coins, R.id.btn_tixian, "请先绑定银行卡");

		// The taps follow the order of the checks: each case leaves the earlier fields valid, so
		// exactly the next message is expected.
		type(coins, R.id.et_bank_account, "6222");
		tap(coins, R.id.btn_bangding, "银行卡输入错误");
		type(coins, R.id.et_bank_account, "6222-0202-0011-2233");
		type(coins, R.id.et_account_name, "张");
		tap(coins, R.id.btn_bangding, "持卡人姓名错误");
		type(coins, R.id.et_account_name, "张三");
		type(coins, R.id.et_bank_name, "工商支行");
		tap(coins, R.id.btn_bangding, "开户行输入错误");
		type(coins, R.id.et_bank_name, "工商银行");
		tap(coins, R.id.btn_bangding, "请输入支行/分行名");
		type(coins, R.id.et_bank_name, "工商银行城东支行");
		// The dashed number passes the earlier checks yet is refused; the same digits without
		// dashes then bind.
		tap(coins, R.id.btn_bangding, "您的银行卡信息有误！请核实后再输入！");
		type(coins, R.id.et_bank_account, "6222020200112233");
		tap(coins, R.id.btn_bangding);
		waitUntil(() -> coins.bindPanel.getVisibility() == View.VISIBLE);
		// After binding, the card's last four digits 2233 and a balance of 300 are shown.
		assertTrue(shows(coins.bankLastInfoText, "2233") && shows(coins.coinBalanceText, "300"));

		// With 300 coins: an empty amount, 301 above the balance and 149 below the minimum are
		// refused, and 200 is accepted, leaving 300 - 200 = 100.
		type(coins, R.id.et_tixianshubi, "");
		tap(coins, R.id.btn_tixian, "请输入提现额度");
		type(coins, R.id.et_tixianshubi, "301");
		tap(coins, R.id.btn_tixian, "书币余额不足");
		type(coins, R.id.et_tixianshubi, "149");
		tap(coins, R.id.btn_tixian, "书币提现金额过小");
		type(coins, R.id.et_tixianshubi, "200");
		tap(coins, R.id.btn_tixian, "提现申请已提交，剩余书币100");
		assertTrue(shows(coins.coinBalanceText, "100"));

		// the server kept card and balance: a fresh page shows them
		BookCoinExange again = open(m, R.id.btn_coin, BookCoinExange.class);
		waitUntil(() -> shows(again.coinBalanceText, "100") && shows(again.bankLastInfoText, "2233"));
		// Unbinding returns the page to bankInfoPanel with a balance of 0 shown.
		tap(again, R.id.btn_jiebang);
		waitUntil(() -> again.bankInfoPanel.getVisibility() == View.VISIBLE && shows(again.coinBalanceText, "0"));
	}

	@Test
	public void renewChoosesALevelAndThePaymentComesBackUnpaid() {
		MainActivity m = loggedIn();
		RenewActivity renew = open(m, R.id.loginsuccess_validity, RenewActivity.class);
		// The test waits for flag and the first price of 30 before any button is used.
		waitUntil(() -> renew.flag && shows(renew.renewMoney, "30 元"));
		// The levels here run from 1 to 3: cutting at the first gives a toast, two adds reach 298,
		// a third add gives the maximum toast, and one cut lands on level 2 at 88.
		tap(renew, R.id.renew_cut, "已经是最小了");
		tap(renew, R.id.renew_add);
		tap(renew, R.id.renew_add);
		assertTrue(shows(renew.renewMoney, "298 元"));
		tap(renew, R.id.renew_add, "已经是最大了");
		tap(renew, R.id.renew_cut);
		assertTrue(shows(renew.findViewById(R.id.renew_number), "2") && shows(renew.renewMoney, "88 元"));

		tap(renew, R.id.renew_renew, "正在请求支付...");
		// The payment result activity is taken from the application's queue of started activities,
		// not from RenewActivity's.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Running it with that intent shows the cancelled-payment dialog, and after a refresh the
		// membership still reads as expired.
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		assertEquals("支付取消", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		refresh();
		waitUntil(() -> shows(m.findViewById(R.id.loginsuccess_validity), "您的会员已到期，请及时续费"));
		// the order stays unpaid until the test's own call pays it
		assertTrue(server.payOrder(server.lastOrderId("13800000001")));
	}

	/** Robolectric's WebView captures no picture; this one records what the view draws. */
	@Implements(WebView.class)
	public static class CapturingWebView extends ShadowWebView {
		/**
		 * Filled by Robolectric with the WebView this shadow belongs to.
		 */
		@RealObject WebView real;

		@Implementation
		protected Picture capturePicture() {
			// Records a draw of the view at its measured size; before layout both sizes are 0 and
			// the picture is empty.
			Picture picture = new Picture();
			real.draw(picture.beginRecording(real.getMeasuredWidth(), real.getMeasuredHeight()));
			picture.endRecording();
			return picture;
		}
	}

	@Test
	@Config(shadows = CapturingWebView.class)
	public void qrCodeRefusedToNonMembersThenAgreementQrPageSaveAndAbout() {
		MainActivity m = loggedIn();
		tap(m, R.id.btn_qrcode);
		// A member without vip gets the refusal toast, and no activity starts.
		assertEquals("不是会员或会员已过期，无法获得推广二维码", toast());
		assertNull(shadowOf(m).getNextStartedActivity());

		// After makeVip, refresh reloads the user info until the stored vip flag reads 1, and only
		// then does the QR button open the agreement page.
		server.makeVip("13800000001");
		refresh();
		waitUntil(() -> m.getSharedPreferences("loginuser", Context.MODE_PRIVATE).getInt("vip", 0) == 1);
		WebViewActivity agreement = open(m, R.id.btn_qrcode, WebViewActivity.class);
		assertTrue(shows(agreement.findViewById(R.id.webview_accessbtn), "同意协议"));
		// Accepting stores usersign 1 and finishes the agreement page, which starts the QR page
		// for this user's phone and URL-encoded name.
		tap(agreement, R.id.webview_accessbtn);
		waitUntil(agreement::isFinishing);
		assertEquals("1", m.getSharedPreferences("loginuser", Context.MODE_PRIVATE).getString("usersign", ""));
		WebViewActivity qr = next(agreement, WebViewActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf((WebView) qr.findViewById(R.id.webview_view)).getLastLoadedUrl()
				.endsWith("/qrcode/index.php?tgid=13800000001&tgname=" + Uri.encode("读书人")));
		// On the QR page the accept button is hidden, and the save button sits at its parent's
		// height minus its bottom margin.
		assertEquals(View.GONE, qr.findViewById(R.id.webview_accessbtn).getVisibility());
		View save = qr.findViewById(R.id.webview_download);
		int margin = ((ViewGroup.MarginLayoutParams) save.getLayoutParams()).bottomMargin;
		assertEquals(((View) save.getParent()).getHeight() - margin, save.getBottom());

		// The first save writes a non-empty file; a second save finds the file and asks before
		// overwriting, and confirming reports the save again.
		tap(qr, R.id.webview_download);
		assertEquals("图片成功保存在" + qr.file.getPath() + "目录下", toast());
		assertTrue(qr.file.length() > 0);
		tap(qr, R.id.webview_download);
		AlertDialog overwrite = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("图片已存在，是否覆盖？", shadowOf(overwrite).getMessage().toString());
		overwrite.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("图片成功保存在sdcard/CelebrityRead/qrCodeIcon/目录下", toast());

		WebViewActivity about = open(m, R.id.btn_about, WebViewActivity.class);
		assertEquals(View.GONE, about.findViewById(R.id.webview_accessbtn).getVisibility());
		WebView page = about.findViewById(R.id.webview_view);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url.endsWith("app_action=getprofile"));
		// Loading about:blank changes the last loaded URL, so the check after the drag proves that
		// the refresh loaded the about page again.
		page.loadUrl("about:blank");
		View layout = about.findViewById(R.id.webview_refresh_layout);
		long t = SystemClock.uptimeMillis();
		// A down event at y 0 and moves in steps of 300 up to 1200, followed by an up, drag the
		// refresh layout downward.
		for (int y = 0; y <= 1200; y += 300)
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1200, 0));
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void repliesToMeOpenTheirThreadAndAnEventNoticeOpensItsPage() {
		MainActivity m = loggedIn();
		ReplyActivity messages = open(m, R.id.main_message, ReplyActivity.class);
		ListView replies = messages.findViewById(R.id.content_listview);
		waitUntil(() -> replies.getChildCount() > 0);
		assertTrue(shows(replies.getChildAt(0).findViewById(R.id.comm_commtome), "能推荐一本天文书吗"));
		assertTrue(shows(replies.getChildAt(0).findViewById(R.id.comm_mycomm), "下期有科学主题"));
		// The first reply's row shows the comment made to the user and the user's own comment;
		// there are three replies in all.
		assertEquals(3, replies.getAdapter().getCount());
		replies.performItemClick(replies.getChildAt(0), 0, 0);
		Intent thread = shadowOf(messages).peekNextStartedActivity();
		// The first reply opens its comment thread with ComID 3 in the path and aid 1.
		assertTrue(thread.getStringExtra("path").contains("ComID=3&"));
		assertEquals("1", thread.getStringExtra("aid"));
		ChildCommentActivity child = next(messages, ChildCommentActivity.class);
		waitUntil(() -> shows(child.getWindow().getDecorView(), "期待下一期的书单"));

		// reply_notification switches the same content list to notices; tapping the first notice
		// opens its event page.
		tap(messages, R.id.reply_notification);
		shadowOf(Looper.getMainLooper()).idle();
		ListView notices = messages.findViewById(R.id.content_listview);
		waitUntil(() -> shows(notices, "五月读书沙龙报名开始") && shows(notices, "欢迎加入读书会"));
		notices.getChildAt(0).performClick();
		ActionInviteActivity event = next(messages, ActionInviteActivity.class);
		assertEquals("http://im.events.example/index.php?case=archive&act=activity&id=1",
				shadowOf((WebView) event.findViewById(R.id.actionacti_webview)).getLastLoadedUrl());

		// recreated, as after a rotation, the page shows one message list, not two
		ReplyActivity again = Robolectric.buildActivity(ReplyActivity.class, new Intent(m, ReplyActivity.class))
				.setup().recreate().get();
		assertEquals(1, ((ViewGroup) again.findViewById(R.id.reply_content)).getChildCount());
	}

	@Test
	public void withoutNetworkRenewalAndMessagesSayNotConnected() {
		MainActivity m = loggedIn();
		// Clearing the active network makes both renewal and messages report no connection; the
		// toasts are reset between steps so each wait sees a new toast.
		shadowOf(m.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		RenewActivity renew = open(m, R.id.loginsuccess_validity, RenewActivity.class);
		waitUntil(() -> "网络未连接".equals(toast()));
		ShadowToast.reset();
		tap(renew, R.id.renew_renew, "网络未连接");
		ShadowToast.reset();
		open(m, R.id.main_message, ReplyActivity.class);
		waitUntil(() -> "网络未连接".equals(toast()));
	}
}
