/*
 * Runs the membership renewal page and its WXAPI payment. onCreate registers the WXAPI, reads
 * userId from the loginuser preferences, sets up the views and, when there is a network, starts
 * FetchPricesThread. loadPrices fills priceList from the server's JSON and posts message 20, or
 * posts 546 or 17 for two fixed replies. Add and cut step a 1-based tier number over priceList and
 * copy the chosen PriceItem into selectPriceId and selectPrice. Renew checks the network, flag,
 * the WXAPI support level and a price of at least 1, in that order, before it starts
 * PayRequestThread.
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
import android.widget.TextView;

import com.tordatix.customview.CustomToast;
import com.tordatix.http.HttpUtil;
import com.tordatix.net.NetworkUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员续费页面。
 * 通过会员ID及续费状态和金额：微信支付。
 */
@SuppressLint("SimpleDateFormat")
public class RenewActivity extends Activity implements View.OnClickListener {
	
	// 提示
	private CustomToast progressDialog;
	private SharedPreferences preferences;
	
	// 支付
	IWXAPI wxApi;
	/**
	 * Empty when no user id is stored.
	 */
	String userId;
	/**
	 * Holds PriceItem entries in the server's order; the number in renewNumber is a 1-based index
	 * into this list.
	 */
	@SuppressWarnings("rawtypes")
	List priceList = new ArrayList();
	/**
	 * Starts at 0, which the renew check rejects until a tier has been picked.
	 */
	long selectPrice = 0;
	String selectPriceId;
	/**
	 * Add, cut and renew each show a wait message while this is false; nothing in this class sets
	 * it to true.
	 */
	boolean flag = false;
	
	// 消息处理
	@SuppressLint("HandlerLeak")
	Handler handler = new RenewHandler(this);
	
	// 各种控件
	private TextView topTitle;
	private TextView renewName;
	private TextView renewIntroduction;
	private Button renewBtn;
	private TextView renewAdd;
	private TextView renewNumber;
	private TextView renewCut;
	TextView renewMoney;
	
	/**
	 * 初始化相关控件。
	 */
	@SuppressLint("ShowToast")
	private void initViews() {
		// Toast提示初始化
		progressDialog = new CustomToast(this);
		// Needs the layout already set and preferences already loaded; onCreate does both before
		// calling this.
		topTitle = (TextView) findViewById(R.id.topbar_title);
		renewName = (TextView) findViewById(R.id.renew_name);
		renewIntroduction = (TextView) findViewById(R.id.renew_intreduce);
		renewAdd = (TextView) findViewById(R.id.renew_add);
		renewNumber = (TextView) findViewById(R.id.renew_number);
		renewCut = (TextView) findViewById(R.id.renew_cut);
		renewMoney = (TextView) findViewById(R.id.renew_money);
		renewBtn = (Button) findViewById(R.id.renew_renew);
		
		topTitle.setText("会员续费");
		renewName.setText(preferences.getString("username", "error"));
		renewIntroduction.setText(getExpiryText());
		// A vip value of 1 picks the renew label; any other value, including the default 0, picks
		// the open label.
		String way = preferences.getInt("vip", 0) == 1 ? "立即续费" : "开通会员";
		renewBtn.setText(way);
		
		renewAdd.setOnClickListener(this);
		renewCut.setOnClickListener(this);
		renewBtn.setOnClickListener(this);
	}
	
	/**
	 * 显示进度提示。
	 * @param msg
	 */
	private void showToast(String msg) {
		progressDialog.cancel();
		progressDialog.buildToast(msg).show();
	}
	
	/**  
	 * Set transparent status bar for Android 4.4 or later.  
	 *  
	 * @param bool true: make transparent, false: remove transparent  
	 */ 
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean bool) {   
	    Window window = getWindow();   
	    WindowManager.LayoutParams winParams = window.getAttributes();   
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;   
	    if (bool)   
	        winParams.flags |= bits;   
	    else   
	        winParams.flags &= ~bits;   
	    window.setAttributes(winParams);   
	}
	
	/**
	 * 获取会员过期信息描述。
	 * @return
	 */
	private String getExpiryText() {
		String expiryText = "您的会员已到期，请及时续费";
		String expiryTime = preferences.getString("expiredtime", "");
		// Returns the expired text when no expiry is stored.
		if ("".equals(expiryTime)) return expiryText;
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String date = formatter.format(new Date());
		// Both sides are 8-digit yyyyMMdd strings compared as integers, which orders them like
		// dates, so an expiry equal to today still counts as active. A non-numeric stored value
		// makes parseInt throw. The substrings at 0-4, 4-6 and 6-8 are the year, month and day.
		if (Integer.parseInt(expiryTime) >= Integer.parseInt(date))
			expiryText = new StringBuilder(expiryTime.substring(0, 4))
				.append("年").append(expiryTime.substring(4, 6)).append("月")
				.append(expiryTime.substring(6, 8)).append("日").append(" 到期")
				.toString();

		return expiryText;
	}
	
	/**
	 * 获取价格列表（从服务器）。
	 */
	@SuppressWarnings("unchecked")
	final void loadPrices(String ver) {
		// ver is appended to the query as is, without encoding.
		String url = new StringBuilder("http://server.example")
			.append("/pay/price.php?ver=").append(ver).toString();
		
		String jsonData = HttpUtil.get(this, url);
		
		// Two fixed replies map to handler messages 546 and 17; any other reply is parsed as JSON.
		if (jsonData.equals("0x222")) {
			handler.sendEmptyMessage(546);
		} else if (jsonData.equals("0x11")) {
			handler.sendEmptyMessage(17);
		} else {
			try {
				// Cleared before parsing, so old tiers never mix with new ones.
				priceList.clear();
				JSONObject jsonObject = new JSONObject(jsonData);
				JSONArray priceArray = jsonObject.getJSONArray("PriceList");
				// An empty PriceList returns without posting any message.
				if (priceArray.length() < 1) return;
				for (int i = 0; i < priceArray.length(); i++) {
					JSONObject jsonItem = (JSONObject)priceArray.opt(i);
					PriceItem item = new PriceItem(this);
					item.setId(jsonItem.getString("PriceID"));
					item.setBrief(jsonItem.getString("PriceBrief"));
					// getString and getLong throw on a missing or non-numeric value; the catch
					// then leaves the list partly filled and sends no message.
					item.setPrice(jsonItem.getLong("Price"));
					priceList.add(item);
				}
				handler.sendEmptyMessage(20);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * 请求支付。
	 */
	private void requestPay() {
		new PayRequestThread(this).start();
	}
	
	/**
	 * 响应返回键。
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_left_coming,
				R.anim.activity_left_out);
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		int currentNumber = 0;
		switch (view.getId()) {
			case R.id.renew_add:
				if (!flag) {
					showToast("正在加载数据，请稍后");
					break;
				}
				// The tier number is read back from renewNumber's text, so that view must hold an
				// integer string. Add stops at priceList.size() and cut stops at 1.
				currentNumber = Integer.parseInt(renewNumber.getText().toString());
				if (currentNumber == priceList.size()) {
					showToast("已经是最大了");
					break;
				}
				// For example, with three tiers and 2 shown, add shows 3 and reads
				// priceList.get(2), the last entry.
				currentNumber++;
				renewNumber.setText(new StringBuilder("")
						.append(currentNumber).toString());
				// 设定金额
				renewMoney.setText(new StringBuilder(String.valueOf(
						((PriceItem)priceList.get(currentNumber - 1)).getPrice()))
						.append(" 元").toString());
				selectPriceId = ((PriceItem)priceList.get(currentNumber - 1)).getId();
				selectPrice = ((PriceItem)priceList.get(currentNumber - 1)).getPrice();
				break;
			case R.id.renew_cut:
				if (!flag) {
					showToast("正在加载数据，请稍后");
					break;
				}
				currentNumber = Integer.parseInt(renewNumber.getText().toString());
				if (currentNumber == 1) {
					showToast("已经是最小了");
					break;
				}
				// For example, with 2 shown, cut shows 1 and reads priceList.get(0), the first
				// entry.
				currentNumber--;
				renewNumber.setText(new StringBuilder("")
						.append(currentNumber).toString());
				// 设定金额
				renewMoney.setText(new StringBuilder(String.valueOf(
						((PriceItem)priceList.get(currentNumber - 1)).getPrice()))
						.append(" 元").toString());
				selectPriceId = ((PriceItem)priceList.get(currentNumber - 1)).getId();
				selectPrice = ((PriceItem)priceList.get(currentNumber - 1)).getPrice();
				break;
			case R.id.renew_renew:
				if (!NetworkUtils.isNetworkAvailable(this)) {
					handler.sendEmptyMessage(546);
					break;
				}
				if (!flag) {
					showToast("正在加载数据，请稍后");
					break;
				}
				// Compares the installed app's reported API level against a fixed minimum.
				boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
				if (!isPaySupported) {
					showToast("您的微信版本不支持支付");
					break;
				}
				// A selectPrice still at 0 means no tier has been chosen yet.
				if (selectPrice < 1) {
					showToast("请选择VIP会员级别");
					break;
				}
				showToast("正在请求支付...");
				requestPay();
				break;
		}
	}

	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 注册微信接口
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
		
		// 获取用户ID
		preferences = getSharedPreferences("loginuser", MODE_PRIVATE);
		// Loaded before initViews, which reads the username, vip and expiry from these
		// preferences.
		userId = preferences.getString("userid", "");
		
		setContentView(R.layout.activity_renew);
		// 状态栏透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(Color.parseColor("#d33c35"));
		}
		initViews();
		
		// Without a network only 546 is posted and no prices are fetched, so the tier buttons keep
		// showing the wait message.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			handler.sendEmptyMessage(546);
		} else {
			new FetchPricesThread(this).start();
		}
	}
	
}
