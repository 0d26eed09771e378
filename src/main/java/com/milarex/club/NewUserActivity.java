/*
 * Runs the sign-up screen: a form for phone number, SMS code, name, password and email, plus an
 * agreement toggle. onCreate sets a title-less window, tints the bars on API 19 and later, creates
 * the shared CustomToast, and then wires four views to onClick. A tap on send checks that the
 * number has 11 characters, disables the button, draws a six-digit code into verifyCode and starts
 * RegisterSmsThread. A tap on register checks the agreement, the required fields and that the
 * typed code equals verifyCode, then starts RegisterThread. The threads and NewUserHandler each
 * receive this activity.
 */
package com.milarex.club;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordatix.customview.CustomToast;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.security.SecureRandom;

/**
 * 新用户注册Activity。
 */
public class NewUserActivity extends Activity implements View.OnClickListener {
	
	// 注册协议
	private boolean isAccess = true;
	// 注册提示
	private CustomToast progressDialog;
	
	// 各种控件
	private TextView registerAgreement;
	/**
	 * Package-visible, unlike verifyCodeEdit; the email field is bound in initViews but is not
	 * checked before registering.
	 */
	EditText phoneNumEdit;
	private EditText verifyCodeEdit;
	EditText userNameEdit;
	EditText userPwdEdit;
	EditText userEmailEdit;
	private Button registerBtn;
	// 同意协议
	private ImageView accessIcon;
	// 验证码
	String verifyCode;
	/**
	 * Built together with the activity: 60000 ms in total with a tick every 1000 ms. Nothing in
	 * this class starts it.
	 */
	CountDownTimer countDownTimer = new RegisterCodeTimer(this, 60000, 1000);
	Button sendCodeButton;
	
	// 线程处理
	@SuppressLint("HandlerLeak")
	Handler handler = new NewUserHandler(this);
	
	/**
	 * 初始化相关控件。
	 */
	private void initViews() {
		// findViewById searches the register layout, so this must run after setContentView;
		// onCreate keeps that order.
		registerAgreement = (TextView) findViewById(R.id.register_agreement);
		phoneNumEdit = (EditText) findViewById(R.id.register_phonenumber);
		verifyCodeEdit = (EditText) findViewById(R.id.register_verifycode);
		userNameEdit = (EditText) findViewById(R.id.register_name);
		userPwdEdit = (EditText) findViewById(R.id.register_password);
		userEmailEdit = (EditText) findViewById(R.id.register_email);
		sendCodeButton = (Button) findViewById(R.id.register_sendbtn);
		registerBtn = (Button) findViewById(R.id.register_registerbtn);
		accessIcon = (ImageView) findViewById(R.id.register_accessicon);
		
		registerAgreement.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		accessIcon.setOnClickListener(this);
	}
	

	/**
	 * 显示进度提示。
	 *
	 * @param msg
	 */
	void showToast(String msg) {
		// Cancels the previous toast before building one for msg. progressDialog is only set in
		// onCreate, so a call before then would hit null.
		progressDialog.cancel();
		progressDialog.buildToast(msg).show();
	}

	/**  
	 * Set transparent status bar for Android 4.4 or later.  
	 *  
	 * @param on true: make transparent, false: remove transparent  
	 */ 
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {   
	    Window window = getWindow();   
	    WindowManager.LayoutParams winParams = window.getAttributes();   
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;   
	    // OR sets the translucent-status bit and AND with its complement clears it; every other
	    // window flag is left as it was.
	    if (on)   
	        winParams.flags |= bits;   
	    else   
	        winParams.flags &= ~bits;   
	    window.setAttributes(winParams);   
	}
	
	/**
	 * 响应返回键。
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Plays the left-slide pair as the page closes, the counterpart of the right-slide pair
		// used when the agreement page opens.
		overridePendingTransition(R.anim.activity_left_coming,
				R.anim.activity_left_out);
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			// 处理注册服务协议
			case R.id.register_agreement:
				Intent intent = new Intent(NewUserActivity.this,
						WebViewActivity.class);
				intent.putExtra("loadpath", "http://server.example/index.php?case=archive&act=list&catid=19");
				intent.putExtra("title", "会员服务协议");
				intent.putExtra("tag", "tt");
				startActivity(intent);
				overridePendingTransition(R.anim.activity_right_coming,
						R.anim.activity_right_out);
				break;
			// 发送验证码
			case R.id.register_sendbtn:
				// TextUtils.isEmpty covers a null or empty Editable; after that only the length is
				// tested, so a 10-character entry is rejected and the content itself is not
				// checked.
				if (TextUtils.isEmpty(phoneNumEdit.getText())
						|| phoneNumEdit.getText().toString().length() != 11) {
					showToast("手机号码不正确，请重新输入");
					break;
				}
				
				// Disabled before the thread starts so that further taps cannot draw another code,
				// and this class never re-enables it. The code is nextInt(900000)+100000, which
				// lies in 100000..999999, so it always has six digits.
				sendCodeButton.setEnabled(false);
				// 生成六位验证码
				verifyCode = String.valueOf(new SecureRandom().nextInt(900000) + 100000);
				// 发送验证码
				new RegisterSmsThread(this).start();
				break;
			// 注册用户
			case R.id.register_registerbtn:
				// isAccess starts true, so registering is allowed until the agreement icon is
				// toggled off.
				if (!isAccess) {
					showToast("请先同意会员服务协议");
					break;
				}
				// Email is not among the required fields.
				if (TextUtils.isEmpty(phoneNumEdit.getText())
						|| TextUtils.isEmpty(verifyCodeEdit.getText())
						|| TextUtils.isEmpty(userNameEdit.getText())
						|| TextUtils.isEmpty(userPwdEdit.getText())) {
					showToast("用户名，密码，验证码不能为空");
					break;
				}
				// An exact string match against verifyCode. That field is null until a code has
				// been sent, so registering before that always ends in the code-error toast.
				if (TextUtils.isEmpty(verifyCodeEdit.getText())
						|| !verifyCodeEdit.getText().toString().equals(verifyCode)) {
					showToast("验证码错误");
					break;
				}
				new RegisterThread(this).start();
				break;
			// 切换协议
			case R.id.register_accessicon:
				// Each tap flips isAccess and swaps the icon drawable to match.
				if (isAccess) {
					accessIcon.setBackgroundResource(R.drawable.not_access);
					isAccess = false;
				} else {
					accessIcon.setBackgroundResource(R.drawable.access);
					isAccess = true;
				}
				break;
		}
	}

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		
		// 状态栏透明
		if (Build.VERSION.SDK_INT >= 19) {
			// Makes the status bar translucent, then has the tint manager paint the status and
			// navigation bars white.
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(Color.parseColor("#ffffff"));
		}
		
		// Toast提示初始化
		progressDialog = new CustomToast(this);
		
		// Runs last, so the layout is inflated and progressDialog exists before any click can
		// reach showToast.
		initViews();
		
	}
	
}
