/*
 * Shows the member profile page from values kept in the "loginuser" preferences and routes its
 * buttons to other screens. onCreateView sets up the toast, the preferences, the process-wide
 * image loader and the views. onStart then may start a user-info fetch and calls refreshUserView,
 * which paints name, avatar, expiry, coins, sex, VIP and sign-in state and reports the unread
 * reply count to MainActivity's handler. Most clicks check the network and the login before
 * starting an activity, and messages to the handler field show toasts and update the sign-in icon.
 * logout clears the preferences and repaints the same views.
 */
package com.milarex.club;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatix.customview.CustomToast;
import com.tordatix.customview.RoundImageView;
import com.tordatix.net.NetworkUtils;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VIPFragment extends Fragment implements View.OnClickListener {
	private Button signButton;
	private TextView qrcodeText,collectText,exchangeText,aboutText,exitText;   
	private RoundImageView avatarView;
	private ImageView vipBadge,sexIcon;
	private TextView userNameView,validityView,bookCoinView; 
	private Button renewButton;  
	private RelativeLayout qrcodeLayout,collectLayout,coinLayout,aboutLayout,exitLayout;    
	protected ImageLoader imageLoader = ImageLoader.getInstance();  
	/**
	 * Static, so the options built by the latest initImageLoader call are shared by every instance
	 * and reachable from other classes.
	 */
	public static DisplayImageOptions displayOptions; 
	SharedPreferences loginPrefs;
	private CustomToast toast; 
	/**
	 * Text shown by the handler for messages 19 and 20; it has to be filled in before either
	 * message is sent.
	 */
	String pendingMessage; 
	/**
	 * Reused by each click branch, so only the most recently started intent stays referenced.
	 */
	private Intent intent;
	
	/**
	 * Configures the process-wide ImageLoader singleton. It runs on every onCreateView, so the
	 * configuration is rebuilt whenever the view is recreated.
	 */
	private void initImageLoader() {  
		// A fifth of the maximum heap goes to the image memory cache; for example, a 128 MB heap
		// gives about 25.6 MB.
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 5);     
        MemoryCache memoryCache = null;
	    // From Gingerbread on, an LRU cache is used; older releases fall back to a cache that
	    // evicts the largest bitmaps first.
	    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
			memoryCache = new LruMemoryCache(memoryCacheSize);
		else
			memoryCache = new LargestLimitedMemoryCache(memoryCacheSize);
        // RGB_565 uses two bytes per pixel instead of four, halving bitmap memory but dropping
        // alpha. Images are cached in memory and on disk and rotated according to their EXIF data.
        displayOptions = new DisplayImageOptions.Builder()
														    .bitmapConfig(Bitmap.Config.RGB_565)
															.cacheInMemory(true)
														    .cacheOnDisk(true)
														    .considerExifParams(true)
														    .build();
        // LIFO order loads the most recently requested images first, and only one size of each
        // image is kept in memory. Three threads at below-normal priority do the loading.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
        		getActivity())
        		.defaultDisplayImageOptions(displayOptions)
        		.denyCacheImageMultipleSizesInMemory()
        		.memoryCache(memoryCache)
        		.tasksProcessingOrder(QueueProcessingType.LIFO)
                .threadPriority(3)
                .threadPoolSize(3)
                .build();      	    
        ImageLoader.getInstance().init(config);
    }
	private void initViews(View v) { 
		signButton = (Button)v.findViewById(R.id.vip_qiandao);
		qrcodeText = (TextView)v.findViewById(R.id.lo_erweima);  
		collectText = (TextView)v.findViewById(R.id.lo_collect);
		exchangeText = (TextView)v.findViewById(R.id.lo_duihuan);
		aboutText = (TextView)v.findViewById(R.id.lo_guanyu); 
		exitText = (TextView)v.findViewById(R.id.lo_tuichu);     
		avatarView = (RoundImageView)v.findViewById(R.id.img_avatar);  
		vipBadge = (ImageView)v.findViewById(R.id.img_vip); 
		sexIcon = (ImageView)v.findViewById(R.id.loginsuccess_seximg);  
		userNameView = (TextView)v.findViewById(R.id.loginsuccess_user);   
		validityView = (TextView)v.findViewById(R.id.loginsuccess_validity);  
		bookCoinView = (TextView)v.findViewById(R.id.loginsuccess_bookcoin);  
		renewButton = (Button)v.findViewById(R.id.btn_renew); 
		qrcodeLayout = (RelativeLayout)v.findViewById(R.id.btn_qrcode); 
		collectLayout = (RelativeLayout)v.findViewById(R.id.btn_collect);  
		coinLayout = (RelativeLayout)v.findViewById(R.id.btn_coin);
		aboutLayout = (RelativeLayout)v.findViewById(R.id.btn_about);
		exitLayout = (RelativeLayout)v.findViewById(R.id.btn_exit); 

		// setCompoundDrawables draws each drawable with its own bounds, so every icon is set to
		// the same square first; with empty bounds the icons would not appear.
		int imgSize = getResources().getDimensionPixelSize(R.dimen.vipimg_size);        
		Drawable img = getResources().getDrawable(R.drawable.vip_qrcode);
		img.setBounds(0,0,imgSize,imgSize);
		qrcodeText.setCompoundDrawables(img, null, null, null);   
		img = getResources().getDrawable(R.drawable.vip_collection);
		img.setBounds(0,0,imgSize,imgSize);  
		collectText.setCompoundDrawables(img, null, null, null);
		img = getResources().getDrawable(R.drawable.vip_bookcoin_exchange);
		img.setBounds(0,0,imgSize,imgSize);  
		exchangeText.setCompoundDrawables(img, null, null, null);
		img = getResources().getDrawable(R.drawable.vip_about);
		img.setBounds(0,0,imgSize,imgSize);  
		aboutText.setCompoundDrawables(img, null, null, null);
		img = getResources().getDrawable(R.drawable.vip_exit);
		img.setBounds(0,0,imgSize,imgSize);  
		exitText.setCompoundDrawables(img, null, null, null);  
		   
		// The fragment handles every click itself, and onClick tells the sources apart by view id.
		renewButton.setOnClickListener(this); 
		qrcodeLayout.setOnClickListener(this); 
		collectLayout.setOnClickListener(this);
		coinLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		exitLayout.setOnClickListener(this); 
		avatarView.setOnClickListener(this);
		signButton.setOnClickListener(this);
		validityView.setOnClickListener(this);
	}
	private void showToast(String message) {  
		toast.cancel();  
		toast.buildToast(message).show();  
	} 
	/**
	 * Starts the fetch without checking the login; onStart only calls it when a user id is stored.
	 */
	private void fetchUserInfo(){
		new FetchUserInfoThread(this).start();
	}
	/**
	 * Same fetch, but guarded by a non-empty stored user id; an empty id, which is also the
	 * default, skips it.
	 */
	final void fetchUserInfoIfLoggedIn() {  
		String loginId = loginPrefs.getString("userid", "");
		if(!loginId.equals(""))
			new FetchUserInfoThread(this).start();
	}
	/**
	 * Repaints the profile from the preferences. The three views are made visible first and hidden
	 * again below where the stored data calls for it, so each call starts from a known state.
	 */
	final void refreshUserView(){
		validityView.setVisibility(View.VISIBLE);
		vipBadge.setVisibility(View.VISIBLE);
		sexIcon.setVisibility(View.VISIBLE);
		// The not-logged-in text is shown only when no username key is stored at all; a stored
		// empty name shows as empty.
		String name = loginPrefs.getString("username", "未登录");
		userNameView.setText(name);
		// Only the exact string Success counts as logged in. The expiry text and the remote avatar
		// depend on it; otherwise the expiry line is hidden and the bundled default avatar is
		// shown.
		if(loginPrefs.getString("logined", "Fail").equals("Success")){
			validityView.setText(getExpiryText());
			String avatarUrl = loginPrefs.getString("useravatar", "images/head.png");
			// The stored avatar value is a path appended to the server root, and the listener's
			// callbacks do nothing.
			imageLoader.displayImage("http://im.app-server.example/"+avatarUrl, avatarView, null, new ImageLoadingListener() {
					@Override 
					public void onLoadingStarted(String imageUri, View view) { 
						
					}
					@Override 
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
			});    
		}
		else{
			validityView.setVisibility(View.GONE);
			avatarView.setImageResource(R.drawable.default_avatar);
		}
		String bookCoins = loginPrefs.getString("shubi", "0");
		bookCoinView.setText(bookCoins+" 书币");
		// Sex 0 hides the icon, while 1 and 2 pick an icon. Any other value leaves the icon
		// visible with whatever background it already had.
		switch (loginPrefs.getInt("usersex", 0)) {
			case 0:
				sexIcon.setVisibility(View.GONE);
				break;
			case 1:
				sexIcon.setBackgroundResource(R.drawable.man);
				break;
			case 2:
				sexIcon.setBackgroundResource(R.drawable.woman);
				break;
		}
		// Only vip equal to 1 shows the badge; any other value hides it.
		if(loginPrefs.getInt("vip", 0) == 1){
			vipBadge.setBackgroundResource(R.drawable.icon_vip);
		}
		else
			vipBadge.setVisibility(View.GONE);
		// Any sign status other than "0" shows the already-signed icon.
		if(!loginPrefs.getString("usersignstatus", "0").equals("0"))
			signButton.setBackgroundResource(R.drawable.qiandao_yiqian);
		else
			signButton.setBackgroundResource(R.drawable.qiandao_weiqian);

		// The fragment must be attached to a MainActivity, or this cast throws ClassCastException.
		Handler mainHandler = ((MainActivity)getActivity()).handler;	
		String count = loginPrefs.getString("replyNotCount", "");
		// Message what 257 with arg1 3 carries the unread reply count in arg2, and an empty or "0"
		// count sends 0. A stored "5" sends arg2 5, while a non-numeric value makes parseInt throw
		// NumberFormatException.
		if(!count.equals("0") && !count.equals("") && count!=null){
			int msgCount = Integer.parseInt(count);	 
			Message msg = new Message();
			msg.arg1 = 3; 
			msg.arg2 = msgCount; 
			msg.what = 257;  
			mainHandler.sendMessage(msg);	
		}
		else{
			Message msg = new Message();
			msg.arg1 = 3; 
			msg.arg2 = 0; 
			msg.what = 257;  
			mainHandler.sendMessage(msg);	
		}
	} 
	@SuppressLint("SimpleDateFormat")
	private String getExpiryText() {   
		String text = "";
		String expiryDate = loginPrefs.getString("expiredtime", "");
		if(expiryDate != ""){
			String todayDate = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
			if(Integer.parseInt(expiryDate) < Integer.parseInt(todayDate)){
				text = "您的会员已到期，请及时续费";
			}
			else
				text = expiryDate.substring(0, 4)+"年"+expiryDate.substring(4, 6)+"月"+expiryDate.substring(6, 8)+"日 到期";
		}
		else
			text = "您的会员已到期，请及时续费";
		return text;
	}  
	/**
	 * Overwrites every login key in the same "loginuser" file that loginPrefs reads. commit writes
	 * synchronously, so the cleared values are in place before refreshUserView reads them back.
	 */
	final void logout() {
		Editor editor = getActivity().getSharedPreferences("loginuser",Context.MODE_PRIVATE).edit();
 		editor.putString("userid", "");
 		editor.putString("logined", "");  
 		editor.putString("username", "");  
 		editor.putString("expiredtime", ""); 
 		editor.putString("usersign", ""); 
 		editor.putString("useremail", ""); 
 		editor.putString("useravatar", ""); 
 		editor.putInt("usersex", 0);
 		editor.putString("shubi", "0"); 
 		editor.putInt("vip", 0);
 		editor.putString("usersignstatus", "0");
 		editor.putString("usernumber", "");
 		editor.putString("number", "0");
 		editor.putString("replyNotCount", "0");
 		editor.commit();  
 		// refreshUserView sets the name from the now-empty username, so the not-logged-in text has
 		// to be written again afterwards.
 		renewButton.setText("登录"); 
 		refreshUserView();
 		userNameView.setText("未登录"); 
		// userid was just cleared, so this hides the exit row.
		if(loginPrefs.getString("userid", "").equals("")){
			exitLayout.setVisibility(View.GONE);
		}
		else
			exitLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Created with no looper argument, so its messages run on the thread that builds the fragment,
	 * the one allowed to touch these views.
	 */
	Handler handler = new Handler(){ 
		public void handleMessage(Message msg) {
			// 546 reports a missing network and 17 a server failure. 19 stores the signed status,
			// swaps the button icon and shows pendingMessage, while 20 only shows pendingMessage.
			switch (msg.what) { 
			case 546:
				showToast("请检查网络连接");
				break; 
			case 19:
				loginPrefs.edit().putString("usersignstatus", "1").commit();
				signButton.setBackgroundResource(R.drawable.qiandao_yiqian);
				showToast(pendingMessage);
				break;
			case 20:
				showToast(pendingMessage);
				break;
			case 17:
				showToast("连接服务器失败");
				break;
			}
		}
	};
	/**
	 * Returns true unless expiredtime is exactly eight characters and not before today. The
	 * default "0" has length 1, so a missing value counts as expired, and an expiry equal to today
	 * counts as valid.
	 */
	private boolean isExpired() {
		boolean isExpired = true;
		String expiredtime;
		if(loginPrefs.getString("expiredtime", "0").length()==8){ 
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");    
			Date date = new Date();    
			String datetime = df.format(date); 
			expiredtime = loginPrefs.getString("expiredtime", "0"); 
			
			if(Integer.parseInt(expiredtime) >= Integer.parseInt(datetime))
				isExpired = false; 
			else
				isExpired = true;    
		}    
		return isExpired;
	}  
	@Override
	public void onClick(View v) {
		// Most branches check the network first and then the stored user id; a logged-out user is
		// sent to LoginActivity with a prompt.
		switch (v.getId()) {
		case R.id.btn_renew: 
			if(!NetworkUtils.isNetworkAvailable(getActivity())){ 
				handler.sendEmptyMessage(546);
			}
			else{
				// The top button opens the activity list when logged in and the login screen
				// otherwise; onStart sets its label to match.
				if(loginPrefs.getString("logined", "Fail").equals("Success")){
					intent = new Intent(getActivity(),MyActionActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
				}
				else { 
					intent = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
				}
			}
			break;  
		case R.id.btn_qrcode:   
			if(!NetworkUtils.isNetworkAvailable(getActivity())){ 
				handler.sendEmptyMessage(546);
			}
			else{
				if(loginPrefs.getString("userid", "").equals("") || loginPrefs.getString("userid", "") == null){ 
					intent = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
					showToast("请先登录");  
				}
				else{
					// The QR code requires a current membership as decided by isExpired.
					if(isExpired()){
						showToast("不是会员或会员已过期，无法获得推广二维码");
					}
					else{
						// usersign "0" means the member agreement is not accepted yet. The
						// agreement page then opens with the tag that makes WebViewActivity show
						// its accept button, and accepting there stores usersign "1".
						if(loginPrefs.getString("usersign", "0").equals("0")){
							intent = new Intent(getActivity(),WebViewActivity.class);
							intent.putExtra("loadpath", "http://im.app-server.example/index.php?case=archive&act=list&catid=21");
							intent.putExtra("tag", "qrcode_xieyi"); 
							intent.putExtra("title", "二维码协议"); 
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
						}
						else{
							// The user name is URI-encoded because it may contain spaces or
							// non-ASCII characters, and a missing id falls back to "0".
							final String codePath = "http://im.app-server.example/qrcode/index.php?tgid="+loginPrefs.getString("userid", "0")+"&tgname="+Uri.encode(loginPrefs.getString("username", ""));
							intent = new Intent(getActivity(),WebViewActivity.class);
							intent.putExtra("loadpath", codePath);
							intent.putExtra("tag", "qrcode");
							intent.putExtra("title", "二维码"); 
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
						}
					}
				}
			}
			break;   
		case R.id.btn_collect: 
			if(!NetworkUtils.isNetworkAvailable(getActivity())){ 
				handler.sendEmptyMessage(546);
			}
			else{
				if(loginPrefs.getString("userid", "").equals("") || loginPrefs.getString("userid", "") == null){ 
					intent = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
					showToast("请先登录"); 
				}
				else{
					intent = new Intent(getActivity(),MyCollectActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
				}
			}
			break;  
		case R.id.btn_coin:  
			if(!NetworkUtils.isNetworkAvailable(getActivity())){ 
				handler.sendEmptyMessage(546);
			}
			else{
				if(loginPrefs.getString("userid", "").equals("") || loginPrefs.getString("userid", "") == null){
					intent = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
					showToast("请先登录");
				}
				else{
					intent = new Intent(getActivity(),BookCoinExange.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
				}
			}
			break; 
		case R.id.btn_about: 
			if(!NetworkUtils.isNetworkAvailable(getActivity())){
				handler.sendEmptyMessage(546);
			}
			else{
				intent = new Intent(getActivity(),WebViewActivity.class);
				intent.putExtra("loadpath", "http://im.app-server.example/index.php?appid=1&app_action=getprofile");
				intent.putExtra("tag", "about");      
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
			}
			break;
		case R.id.btn_exit:
			logout();
			break;
		// Tapping the expiry line opens the renewal screen with no network or login check.
		case R.id.loginsuccess_validity:
			startActivity(new Intent(getActivity(),RenewActivity.class));
			getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
			break;
		case R.id.img_avatar:
			if(!NetworkUtils.isNetworkAvailable(getActivity())){
				handler.sendEmptyMessage(546);
			}
			else{
				if(loginPrefs.getString("userid", "").equals("") || loginPrefs.getString("userid", "") == null){
					intent = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
					showToast("请先登录");
				}
				else{
					startActivity(new Intent(getActivity(),ResetMessage.class));
					getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
				}
			}
			break;
		// Signing in requires a stored user id but has no network check here. It starts
		// SignInThread with this fragment.
		case R.id.vip_qiandao:
			if(loginPrefs.getString("userid", "").equals("") || loginPrefs.getString("userid", "") == null){
				startActivity(new Intent(getActivity(),LoginActivity.class));
				getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
				showToast("请先登录");
			}
			else{
				new SignInThread(this).start();
			}
			break;
		default:
			break;
		} 
	} 
	@SuppressLint("ShowToast")
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {  
		// The toast and loginPrefs must exist before onStart and the click handlers use them. The
		// image loader must also be initialised before refreshUserView calls displayImage.
		View view = inflater.inflate(R.layout.vip_fragment, null);
		toast = new CustomToast(getActivity());
		loginPrefs = getActivity().getSharedPreferences("loginuser",Context.MODE_PRIVATE); 
		initImageLoader();
		initViews(view);

		return view;
	}   
	@Override
	public void onStart() {
		// An empty user id hides the exit row; otherwise a fresh user-info fetch starts and the
		// row is shown.
		if(loginPrefs.getString("userid", "").equals("")){
			exitLayout.setVisibility(View.GONE);
		}
		else{
			fetchUserInfo();
			exitLayout.setVisibility(View.VISIBLE);
		}
		// refreshUserView runs in both branches. When logged out, the name it sets is overwritten
		// with the not-logged-in text.
		if(loginPrefs.getString("logined", "Fail").equals("Success")){
			renewButton.setText("我的活动"); 
			refreshUserView();
		}
		else {
			renewButton.setText("登录");
			refreshUserView();
			userNameView.setText("未登录");
		}
		super.onStart();
	} 
}
