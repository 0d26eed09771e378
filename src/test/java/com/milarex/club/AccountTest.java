/*
 * Drives MainActivity's member page, and the login, registration, password-reset and profile
 * screens it opens, against the backend server that BackendTestBase starts before each test.
 * Helpers open the member tab, chain each newly started activity with next(), type into fields and
 * read the latest toast. Most checks then wait with waitUntil for the app's background threads.
 * The field main lets backToMain replay the main activity's lifecycle once a child screen is done,
 * so the member page refreshes. Results are checked both on screen and in the "loginuser"
 * preferences.
 */
package com.milarex.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Member page, login, register, forgotten password, profile. */
public class AccountTest extends BackendTestBase {
	/**
	 * Set by memberPage and reused by backToMain, so a test must call memberPage before it calls
	 * backToMain.
	 */
	private ActivityController<MainActivity> main;

	/**
	 * Runs a fresh MainActivity through its full setup and clicks footer child 3, the fourth tab
	 * counting from zero. It then idles the main looper so work posted by the click runs before
	 * the caller reads the page.
	 */
	private MainActivity memberPage() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().footer.getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.get();
	}

	/** The main screen comes back to the front (its fragments' onStart runs again). */
	private void backToMain() {
		// Pause, stop, restart and resume is the order a return from another activity takes.
		// waitForUserInfo then waits until no FetchUserInfoThread is alive, so later checks see
		// the refreshed header.
		main.pause().stop().restart().resume();
		waitForUserInfo();
	}

	/**
	 * While logged out, the member page uses btn_renew as its login button. next() throws an
	 * AssertionError if the last started activity is not LoginActivity.
	 */
	private LoginActivity openLogin(MainActivity m) {
		m.findViewById(R.id.btn_renew).performClick();
		return next(m, LoginActivity.class);
	}

	/**
	 * Returns right after the click, so callers wait for a toast or for the activity to finish
	 * before asserting.
	 */
	private static void logIn(LoginActivity login, String phone, String password) {
		login.usernameField.setText(phone);
		login.passwordField.setText(password);
		login.findViewById(R.id.login_button).performClick();
	}

	/**
	 * A finishing login activity is the sign of success. A rejected password leaves it open, and
	 * waitUntil gives up after 15 seconds with an AssertionError.
	 */
	private void logInFromMemberPage(MainActivity m, String phone, String password) {
		LoginActivity login = openLogin(m);
		logIn(login, phone, password);
		waitUntil(login::isFinishing);
		backToMain();
	}

	/**
	 * Returns "" while no toast has been shown, so waitForToast can poll before the first one
	 * appears. A toast that already shows the same text satisfies the wait at once.
	 */
	private static String toast() {
		return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.toast_text)).getText().toString();
	}

	private static void waitForToast(String text) {
		waitUntil(() -> text.equals(toast()));
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The same file and keys that CommentsTest.logIn writes directly.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginuser", Context.MODE_PRIVATE);
	}

	@Test
	public void loginStoresTheAccountAndTheMemberPageShowsIt() {
		MainActivity m = memberPage();
		assertTrue(shows(m.findViewById(R.id.loginsuccess_user), "未登录"));
		LoginActivity login = openLogin(m);

		click(login, R.id.login_button);
		assertEquals("用户名和密码不能为空", toast());
		logIn(login, "13800000001", "000000");
		waitForToast("登录失败，用户名或密码错误");
		assertFalse(login.isFinishing());

		logIn(login, "13800000001", "123456");
		waitUntil(login::isFinishing);
		assertEquals("登陆成功", toast());
		// The phone number typed at login is what is kept as userid.
		assertEquals("13800000001", prefs().getString("userid", ""));
		assertEquals("Success", prefs().getString("logined", ""));

		// The name, coin count and expiry line come from the backend account of 13800000001 once
		// the page refreshes; the expiry line shows this account starts without a membership.
		backToMain();
		waitUntil(() -> shows(m.findViewById(R.id.loginsuccess_user), "读书人"));
		assertTrue(shows(m.findViewById(R.id.loginsuccess_bookcoin), "300 书币"));
		assertTrue(shows(m.findViewById(R.id.loginsuccess_validity), "您的会员已到期，请及时续费"));
		// The button that opened login now has a different label for logged-in users.
		assertTrue(shows(m.findViewById(R.id.btn_renew), "我的活动"));
		assertEquals(View.VISIBLE, m.findViewById(R.id.btn_exit).getVisibility());
	}

	@Test
	public void memberPageRefreshesSignsInOnceAndLogsOut() {
		MainActivity m = memberPage();
		logInFromMemberPage(m, "13800000001", "123456");
		waitUntil(() -> shows(m.footer, "3")); // unread replies badge
		ImageView avatar = m.findViewById(R.id.img_avatar); // the backend's 64 px avatar replaces the default
		waitUntil(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64);
		assertEquals(View.VISIBLE, m.findViewById(R.id.loginsuccess_seximg).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.img_vip).getVisibility());

		// membership paid elsewhere: the refresh on return redraws the header
		server.makeVip("13800000001");
		// The change exists only on the server, so it shows only after backToMain's refresh.
		backToMain();
		waitUntil(() -> m.findViewById(R.id.img_vip).getVisibility() == View.VISIBLE);
		// With an active membership, the validity line ends in a date instead of the expired
		// notice.
		assertTrue(((TextView) m.findViewById(R.id.loginsuccess_validity)).getText().toString().endsWith("日 到期"));

		// The first sign-in succeeds and stores usersignstatus "1"; a second tap in the same test
		// is refused.
		click(m, R.id.vip_qiandao);
		waitForToast("签到成功");
		assertEquals("1", prefs().getString("usersignstatus", ""));
		click(m, R.id.vip_qiandao);
		waitForToast("今天已经签到过了");

		// Logout updates the header, the buttons and userid at once, so these are asserted without
		// waiting. The footer badge clears later, hence the waitUntil.
		click(m, R.id.btn_exit);
		assertTrue(shows(m.findViewById(R.id.loginsuccess_user), "未登录"));
		assertTrue(shows(m.findViewById(R.id.btn_renew), "登录"));
		assertEquals(View.GONE, m.findViewById(R.id.btn_exit).getVisibility());
		// The default "x" would come back only if the key were missing, so "" shows userid is kept
		// but emptied.
		assertEquals("", prefs().getString("userid", "x"));
		waitUntil(() -> !shows(m.footer, "3"));
	}

	@Test
	public void registerWithSmsCodeAndAgreementThenLogIn() {
		MainActivity m = memberPage();
		LoginActivity login = openLogin(m);
		click(login, R.id.login_register);
		NewUserActivity reg = next(login, NewUserActivity.class);

		// A seven-digit number fails the local format check, so that toast needs no wait.
		// 13800000002 is an existing account, and only the unused 13900000009 gets a code.
		type(reg, R.id.register_phonenumber, "1390000");
		click(reg, R.id.register_sendbtn);
		assertEquals("手机号码不正确，请重新输入", toast());
		type(reg, R.id.register_phonenumber, "13800000002");
		click(reg, R.id.register_sendbtn);
		waitForToast("这个手机号已注册");
		type(reg, R.id.register_phonenumber, "13900000009");
		click(reg, R.id.register_sendbtn);
		waitForToast("验证码发送成功,请检查手机短信");
		// The code the backend sent must equal the copy the activity keeps in verifyCode. The send
		// button stays disabled after a successful send.
		String code = server.lastSmsCode("13900000009");
		assertEquals(reg.verifyCode, code);
		assertFalse(reg.sendCodeButton.isEnabled());

		click(reg, R.id.register_agreement);
		WebViewActivity page = next(reg, WebViewActivity.class);
		assertTrue(shows(page.findViewById(R.id.topbar_title), "会员服务协议"));
		// The agreement page is loaded into the WebView with a URL ending in catid=19.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview_view)).getLastLoadedUrl().endsWith("catid=19"));

		// The name and password contain & and +, which must survive form encoding for the login at
		// the end to succeed.
		type(reg, R.id.register_name, "新读者&书友");
		type(reg, R.id.register_password, "pass&9+9");
		type(reg, R.id.register_email, "new@example.com");
		type(reg, R.id.register_verifycode, code);
		// The agreement starts accepted: this tap withdraws it and registration is refused; the
		// tap after the refusal restores it.
		click(reg, R.id.register_accessicon);
		click(reg, R.id.register_registerbtn);
		assertEquals("请先同意会员服务协议", toast());
		click(reg, R.id.register_accessicon);
		// A wrong code is rejected locally, with no request and no wait.
		type(reg, R.id.register_verifycode, "000000");
		click(reg, R.id.register_registerbtn);
		assertEquals("验证码错误", toast());
		type(reg, R.id.register_verifycode, code);
		type(reg, R.id.register_phonenumber, "13900000008"); // the backend sent this number no code
		// The typed code still matches verifyCode, so this attempt reaches the backend and fails
		// there.
		click(reg, R.id.register_registerbtn);
		waitForToast("注册失败");
		type(reg, R.id.register_phonenumber, "13900000009");
		click(reg, R.id.register_registerbtn);
		// Success finishes the registration screen and leaves the login screen opened earlier
		// below it, which is reused next.
		waitUntil(reg::isFinishing);
		assertEquals("注册成功", toast());

		logIn(login, "13900000009", "pass&9+9");
		waitUntil(login::isFinishing);
		backToMain();
		waitUntil(() -> shows(m.findViewById(R.id.loginsuccess_user), "新读者&书友"));
		// A new account starts with 0 coins.
		assertTrue(shows(m.findViewById(R.id.loginsuccess_bookcoin), "0 书币"));
	}

	@Test
	public void forgottenPasswordIsResetWithSmsCode() {
		LoginActivity login = openLogin(memberPage());
		click(login, R.id.login_forget);
		ForgetPassActivity f = next(login, ForgetPassActivity.class);

		// A new server is started before each test, so the number registered in the test above is
		// unknown here.
		type(f, R.id.find_phonenumber, "13900000009");
		click(f, R.id.find_sendbtn);
		waitForToast("该手机号不是注册用户");
		type(f, R.id.find_phonenumber, "13800000002");
		click(f, R.id.find_sendbtn);
		waitForToast("验证码发送成功");
		assertEquals(f.verifyCode, server.lastSmsCode("13800000002"));

		// The password mismatch is caught locally before any request is sent.
		type(f, R.id.find_verifycode, f.verifyCode);
		type(f, R.id.find_newpssd, "abc&12+3");
		type(f, R.id.find_reputin, "abc124");
		click(f, R.id.find_loginbtn);
		assertEquals("两次输入密码不一致", toast());
		type(f, R.id.find_reputin, "abc&12+3");
		type(f, R.id.find_phonenumber, "13800000001"); // the code was sent to another number
		click(f, R.id.find_loginbtn);
		// The backend refuses the reset because the code belongs to 13800000002.
		waitForToast("修改失败");
		type(f, R.id.find_phonenumber, "13800000002");
		click(f, R.id.find_loginbtn);
		waitUntil(f::isFinishing);
		assertEquals("修改成功", toast());

		// After the reset, the old password 654321 is rejected and only the new one logs in.
		logIn(login, "13800000002", "654321");
		waitForToast("登录失败，用户名或密码错误");
		logIn(login, "13800000002", "abc&12+3");
		waitUntil(login::isFinishing);
	}

	@Test
	public void profileEditsAndAvatarAreSavedAndSurviveAFreshLogin() {
		MainActivity m = memberPage();
		logInFromMemberPage(m, "13800000002", "654321");
		click(m, R.id.img_avatar);
		ResetMessage r = next(m, ResetMessage.class);
		// The nickname comes from the backend account of 13800000002.
		assertEquals("书友", r.nicknameText.getText().toString());

		click(r, R.id.reset_nicheng);
		IntentForResult edit = shadowOf(r).getNextStartedActivityForResult();
		// Only the started intent is recorded, so the test builds ChangeMessage from it itself.
		ChangeMessage c = Robolectric.buildActivity(ChangeMessage.class, edit.intent).setup().get();
		// Thirteen characters are refused as too long; the three-character name is accepted and
		// the editor finishes.
		type(c, R.id.change_edit, "一二三四五六七八九十一二三");
		click(c, R.id.change_yes);
		assertEquals("昵称长度过长", toast());
		type(c, R.id.change_edit, "新昵称");
		click(c, R.id.change_yes);
		assertTrue(c.isFinishing());
		// Even with a cancelled result and no data, the profile screen shows the new nickname.
		shadowOf(r).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
		assertEquals("新昵称", r.nicknameText.getText().toString());

		click(r, R.id.reset_emaillay);
		edit = shadowOf(r).getNextStartedActivityForResult();
		c = Robolectric.buildActivity(ChangeMessage.class, edit.intent).setup().get();
		type(c, R.id.change_edit, "bad@mail");
		click(c, R.id.change_yes);
		assertEquals("邮箱格式错误", toast());
		type(c, R.id.change_edit, "friend@example.com");
		click(c, R.id.change_yes);
		shadowOf(r).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
		assertEquals("friend@example.com", r.emailText.getText().toString());

		click(r, R.id.reset_sex);
		// Dialog item 1 gives the sex label shown here, stored later as usersex 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("男", r.sexText.getText().toString());

		// avatar: pick from the gallery, then the system crop hands back a bitmap
		click(r, R.id.reset_headlay);
		// Item 0 of the avatar dialog starts the gallery pick.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult pick = shadowOf(r).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Answering the pick with a content URI makes the screen start the system crop as its next
		// activity for result.
		shadowOf(r).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(r).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The cropped image is handed back as a 50 by 50 bitmap in the "data" extra.
		shadowOf(r).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));

		// Saving is asynchronous; the wait ends when both the avatar path named after the phone
		// number and the new nickname are in the preferences.
		click(r, R.id.top_yes);
		waitUntil(() -> "images/avatar/13800000002.png".equals(prefs().getString("useravatar", ""))
				&& "新昵称".equals(prefs().getString("username", "")));

		r.finish();
		// Return, log out and log in again, so the checks below read the values after a fresh
		// login.
		backToMain();
		click(m, R.id.btn_exit);
		logInFromMemberPage(m, "13800000002", "654321");
		waitUntil(() -> shows(m.findViewById(R.id.loginsuccess_user), "新昵称"));
		assertEquals("friend@example.com", prefs().getString("useremail", ""));
		assertEquals(1, prefs().getInt("usersex", 0));
		assertEquals("images/avatar/13800000002.png", prefs().getString("useravatar", ""));
	}

	@Test
	public void loggedOutAndOfflineAndFailedPathsAnswerTheUser() {
		MainActivity m = memberPage();
		// The refused sign-in also starts login; next() takes that intent, so the avatar click's
		// intent is the next one read.
		click(m, R.id.vip_qiandao);
		assertEquals("请先登录", toast());
		next(m, LoginActivity.class);
		click(m, R.id.img_avatar);
		LoginActivity login = next(m, LoginActivity.class);

		// The JVM now sends HTTP through a proxy on port 1, where nothing listens, so the request
		// fails to connect. The property stays set for the rest of the test.
		System.setProperty("http.proxyPort", "1"); // the backend can't be reached
		logIn(login, "13800000001", "123456");
		waitForToast("连接服务器失败");

		// With no active network info, login is refused with a different message from the
		// failed-connection one above.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		logIn(login, "13800000001", "123456");
		waitForToast("网络未连接");
		// The avatar click is answered with a network prompt, and the login screen stays open.
		click(m, R.id.img_avatar);
		waitForToast("请检查网络连接");
		assertFalse(login.isFinishing());
	}
}
