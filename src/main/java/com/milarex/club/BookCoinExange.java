/*
 * Lets the user bind or unbind a bank card and withdraw book coins against a balance. onCreate
 * opens the "loginuser" preferences and the toast, binds the views with the saved-card panel
 * hidden, and starts ExchangeQueryThread for the account state; pull-to-refresh repeats that
 * query. onClick checks the inputs, then passes them to BankCardThread or WithdrawThread along
 * with the stored user id. Those threads and BookCoinHandler each receive this activity, whose
 * package-visible fields include the balance, panels, texts, bindResult and queryStatus.
 */
package com.milarex.club;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatix.customview.CustomToast;
import com.tordatix.customview.PullToRefreshLayout;
import com.tordatix.customview.StateListener;

/**
 * 书币提现界面
 */
@SuppressLint("HandlerLeak")
public class BookCoinExange extends Activity implements View.OnClickListener,
		StateListener {

	/**
	 * 界面UI定义
	 */
	private EditText bankAccountEdit; // 银行账号
	private EditText bankNameEdit; // 银行名称
	private EditText accountNameEdit; // 用户姓名
	/**
	 * Package-visible, unlike the three bank inputs above it.
	 */
	EditText withdrawAmountEdit; // 申请提现书币数

	TextView coinBalanceText; // 书币信息

	private Button bindButton; // 绑定按钮
	private Button withdrawButton; // 提现按钮
	private TextView unbindButton; // 解绑按钮
	private TextView titleText; // 标题文本
	TextView bankLastInfoText; // 绑定银行信息

	LinearLayout bankInfoPanel; // 绑定银行布局
	LinearLayout bindPanel; // 写入银行布局

	private SharedPreferences prefs; // 当前的用户

	/**
	 * 输入框中的三个字符串
	 */
	String bankCardNo; // 银行卡号
	/**
	 * These three are set from the inputs when bind is tapped and are not passed to bankAction, so
	 * they hold the values typed at that moment.
	 */
	String accountHolder; // 持卡人姓名
	String bankName; // 银行名字

	String queryStatus; // 查询状态
	/**
	 * Nothing in this class assigns it, so until it is filled from outside it is 0 and any amount
	 * above 0 fails the balance check in onClick.
	 */
	int coinBalance; // 可用书币数
	private PullToRefreshLayout refreshLayout;
	private CustomToast loadingDialog; // 加载进度气泡

	int bindResult;
	Handler handler=new BookCoinHandler(this); //异步线程信息处理器
	
	private void initViews() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.coin_outside_layout);
		titleText = (TextView) findViewById(R.id.topbar_title);
		titleText.setText("书币提现"); // 标题设为“书币提现”
		
		
		/**
		 * 获取EditText和Button、TextView
		 */
		bankAccountEdit = (EditText) findViewById(R.id.et_bank_account); // 银行账号EditText
		bankNameEdit = (EditText) findViewById(R.id.et_bank_name); // 银行名称
		accountNameEdit = (EditText) findViewById(R.id.et_account_name); // 用户名称
		
		withdrawAmountEdit = (EditText) findViewById(R.id.et_tixianshubi); // 申请提现书币数
		
		coinBalanceText = (TextView) findViewById(R.id.tx_shubi); // 书币信息
		
		
		bindButton = (Button) findViewById(R.id.btn_bangding); // 绑定按钮
		withdrawButton = (Button) findViewById(R.id.btn_tixian); // 提现按钮
		
		unbindButton = (TextView) findViewById(R.id.btn_jiebang); // 解绑按钮，作为TextView
		bankLastInfoText = (TextView) findViewById(R.id.txt_bank_last_info); // 已绑定的银行信息

		bankInfoPanel = (LinearLayout) findViewById(R.id.panel_bankinfo); // 显示已保存卡信息的布局
		bindPanel = (LinearLayout) findViewById(R.id.panel_bangding); // 用来输入银行卡信息的布局

		// Only the entry panel shows at first; the saved-card panel stays hidden until its
		// visibility is changed elsewhere.
		bankInfoPanel.setVisibility(View.GONE); // 开始时不显示已绑定银行卡信息的布局

		bindButton.setOnClickListener(this);
		unbindButton.setOnClickListener(this);
		withdrawButton.setOnClickListener(this); // 提现按钮。

		refreshLayout.setStateListener(this);
	}

	/**
	 * 提现请求线程
	 */
	private void withdraw(String userId, long amount) {
		WithdrawThread thread = new WithdrawThread(this, userId, amount);
		thread.start();
	}

	/**
	 * 银行卡相关操作：绑定，解绑。并据此更新界面内容。
	 */
	private void bankAction(String userId, String tag) {
		// The tag is passed through unchanged; onClick uses "bind_bank" and "unbind_bank".
		BankCardThread thread = new BankCardThread(this, tag, userId);
		thread.start();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 封装Toast
	 */
	final void showMessage(String msg) {
		loadingDialog.cancel();
		loadingDialog.buildToast(msg).show();
	}

	/**
	 * 加载银行卡相关属性
	 */
	public void loadBankInfo(String userId) {
		new ExchangeQueryThread(this, userId).start();
	}

	/**
	 * 刷新触发时候调用的接口方法，10为下拉刷新
	 */
	@Override
	public void onStateChanged(int what) {
		if (what == 10) {
			// Only state 10 reloads; any other state goes straight to the listener reset below.
			loadBankInfo(prefs.getString("userid", ""));
		}
		// A new BookCoinExangeHelper is set as refresh listener on every call.
		refreshLayout
				.setOnRefreshListener(new BookCoinExangeHelper(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_left_coming,
				R.anim.activity_left_out);
	}

	/**
	 * 点击事件处理，绑定，解绑，提现
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_jiebang:
			// Unbind takes no input, so it skips the checks and goes straight to BankCardThread.
			bankAction(prefs.getString("userid", ""), "unbind_bank");
			break;
		case R.id.btn_bangding:

			/**
			 * 获取EditText中的内容
			 */
			bankCardNo = bankAccountEdit.getText().toString(); // 银行账号
			accountHolder = accountNameEdit.getText().toString(); // 银行持卡人
			bankName = bankNameEdit.getText().toString(); // 开户行

			// Checks run in order and stop at the first failure, so only one message shows: the
			// card number needs 16 or more characters, the holder 2 or more, and the bank name at
			// least 4 characters containing 银行 plus either 支行 or 分行.
			if (bankCardNo.length() < 16) {
				showMessage("银行卡输入错误");
			} else if (accountHolder.length() < 2) {
				showMessage("持卡人姓名错误");
			} else if (bankName.length() < 4 || !bankName.contains("银行")) {
				showMessage("开户行输入错误");
			} else if (!bankName.contains("支行") && !bankName.contains("分行")) {
				showMessage("请输入支行/分行名");
			} else {
				bankAction(prefs.getString("userid", ""), "bind_bank");
			}
			break;
		case R.id.btn_tixian:

			// equalsIgnoreCase against an empty string is only an emptiness test here.
			if (withdrawAmountEdit.getText().toString().equalsIgnoreCase("")) {
				showMessage("请输入提现额度");
				break;
			}

			// Long.valueOf throws NumberFormatException for text that is not a whole number or is
			// beyond long range.
			long amount = Long.valueOf(withdrawAmountEdit.getText().toString());
			// The balance check comes before the minimum: with balance 100, amount 120 gives
			// 书币余额不足; with balance 500, amount 120 gives 书币提现金额过小 and amount 200 starts a
			// withdrawal.
			if (amount > coinBalance) {
				showMessage("书币余额不足");
				break;
			}

			/**
			 * 提现书币不少于150，且小于等于可用书币数。
			 */
			if (amount >= 150) {
				withdraw(prefs.getString("userid", ""), amount);
			} else {
				showMessage("书币提现金额过小");
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_book_coin_exange);

		/**
		 * 以下代码作用是将状体栏和标题栏颜色统一。
		 * 如果是4.4以上的系统
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// FLAG_TRANSLUCENT_STATUS exists only from API 19, which is why the flag and the tint
			// manager sit inside this version check.
			setTranslucentStatus(true);
			com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.parseColor("#d33c35")); // 设置系统颜色
		}

		// The stored "userid" is passed to every request, with "" when it is
		// absent. prefs and the toast must exist before initViews and the first loadBankInfo.
		prefs = this.getSharedPreferences("loginuser", MODE_PRIVATE);
		loadingDialog = new CustomToast(this);

		initViews();
		loadBankInfo(prefs.getString("userid", ""));
	}
}
