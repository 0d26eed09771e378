/*
 * Shows one web page chosen by the launching intent's loadpath, title and tag extras, with
 * JavaScript on and pull-to-refresh reloading the same path. The tag decides the layout. qrcode
 * hides the top bar and shows a download icon that captures the page into a PNG on external
 * storage. about hides the top bar, and qrcode_xieyi shows an accept button that starts
 * AddSignThread. The handler answers codes 259 and 260 with a confirmation dialog whose OK stores
 * usersign "1", and 261 with a failure toast.
 */
package com.milarex.club;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatix.customview.CustomToast;
import com.tordatix.customview.PullToRefreshLayout;
import com.tordatix.customview.StateListener;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.io.FileOutputStream;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebViewActivity extends Activity implements StateListener, View.OnClickListener{
	
	SharedPreferences loginPrefs;
	private String	path;
	private TextView title;
	private WebView webview;
	private ImageView webview_download;
	private SystemBarTintManager tintManager;
	private Button acceptButton;
	Bitmap bitmap;
	File file;
	private RelativeLayout toplayout; 
	private PullToRefreshLayout refresh;
	
	private CustomToast mToast;
	// Records the whole page through capturePicture and draws it into an ARGB_8888 bitmap the size
	// of the picture, so content beyond the visible area is included.
	private Bitmap captureWebView(WebView webView){
        Picture snapShot = webView.capturePicture();
       
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
	}
	final void showToast(String message) {  
		mToast.cancel();  
		mToast.buildToast(message).show();  
	} 
	// Writes the bitmap as PNG, a lossless format that ignores the quality value of 100. It
	// returns compress's result, and an exception thrown before compress finishes leaves the
	// result false, with the stack trace printed.
	final boolean storeQrcodeImg(File file,Bitmap bitmap)
	{
		boolean stored = false;
		try{
            FileOutputStream out=new FileOutputStream(file);
            stored=bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                     
            out.flush();
            out.close();
		}catch (Exception e) {
            e.printStackTrace();
        }
		return stored;
	}
	
	
	// Returns the view's drawing-cache bitmap; the cache is built and then destroyed before
	// returning.
	private Bitmap takeScreenShot(){
        webview .setDrawingCacheEnabled(true);
        webview .buildDrawingCache();
        Bitmap screenshot = webview .getDrawingCache();
        webview .destroyDrawingCache();
        return screenshot;
    }
	
	@SuppressLint("HandlerLeak")
	Handler handle =  new WebViewHandler(this){
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			// 259 and 260 show the same confirmation, and usersign becomes "1" only when OK is
			// pressed. That flag is what lets VIPFragment's QR button go straight to the code
			// page.
			case 259:
				AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
				builder.setTitle("会员协议");
				builder.setMessage("会员协议已通过");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Editor editor = loginPrefs.edit();
						editor.putString("usersign", "1");
						editor.commit();
						showToast("会员协议已通过");  
					}
				});
				builder.show();
				break;
			case 260:
				builder = new AlertDialog.Builder(WebViewActivity.this);
				builder.setTitle("会员协议");
				builder.setMessage("会员协议已通过");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Editor editor = loginPrefs.edit();
						editor.putString("usersign", "1");
						editor.commit();
						showToast("会员协议已通过");  
					}
				});
				builder.show();
				break;
			case 261:
				showToast("会员协议签约协议失败"); 
				break;
			}
		}
	};
		
	private void init(){
		refresh = (PullToRefreshLayout) findViewById(R.id.webview_refresh_layout);  
		acceptButton = (Button)findViewById(R.id.webview_accessbtn); 
		webview = (WebView) findViewById(R.id.webview_view);
		title = (TextView) findViewById(R.id.topbar_title);
		toplayout = (RelativeLayout) findViewById(R.id.topbar_layout);
		webview_download = (ImageView) findViewById(R.id.webview_download);
		// tag must be present in the intent, since equals is called on it directly.
		Intent intent = getIntent();
		path = intent.getStringExtra("loadpath");
		String pageTitle = intent.getStringExtra("title");
		String tag = intent.getStringExtra("tag");   
		
		// the tint manager only exists from API 19 on
		if(tag.equals("qrcode")){
			 if(tintManager != null)
				 tintManager.setStatusBarTintColor(Color.parseColor("#583816")); 
			 toplayout.setVisibility(View.GONE); 
			 webview_download.setVisibility(View.VISIBLE);
		}
		else if(tag.equals("about")){
			 if(tintManager != null)
				 tintManager.setStatusBarTintColor(Color.parseColor("#ffffff")); 
			 toplayout.setVisibility(View.GONE); 
		}
		else if(tag.equals("qrcode_xieyi"))
			acceptButton.setVisibility(View.VISIBLE);
		else
			acceptButton.setVisibility(View.GONE);
		
		title.setText(pageTitle);
		// JavaScript is enabled before loadUrl so the page's scripts run on the first load.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(path);   
		webview_download.setOnClickListener(this);  
		acceptButton.setOnClickListener(this);
		refresh.setStateListener(this);  
	} 
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_view);
		// The tint manager is created before init, so init's per-tag color can override the
		// default tint set here.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
	        setTranslucentStatus(true); 
			tintManager = new SystemBarTintManager(this);
		    tintManager.setStatusBarTintEnabled(true);
		    tintManager.setNavigationBarTintEnabled(true);
		    tintManager.setStatusBarTintColor(Color.parseColor("#d33c35")); 
		}
		loginPrefs = getSharedPreferences("loginuser",MODE_PRIVATE);
		mToast = new CustomToast(this);
		init();  
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)  
	private void setTranslucentStatus(boolean on) {  
	    Window win = getWindow();  
	    WindowManager.LayoutParams winParams = win.getAttributes();  
	    // Only the translucent-status bit is set or cleared; other window flags stay as they are.
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
	    if (on) {  
	        winParams.flags |= bits;  
	    } else {  
	        winParams.flags &= ~bits;  
	    }  
	    win.setAttributes(winParams);  
	} 
	@Override
	public void onStateChanged(int state) {
		// State 10 (pull-down refresh) reloads the same path. A new refresh listener is attached on every state change.
		if(state == 10){
			webview.loadUrl(path);  
		}
		refresh.setOnRefreshListener(new WebViewActionHelper(this));	
	}
	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity, and the slide-left transition is
		// applied afterwards.
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.activity_left_coming, R.anim.activity_left_out);
	} 
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.webview_download:
			try {
				bitmap=captureWebView(webview);
				// Every save targets the same fixed qrCode.png under the external storage
				// directory.
				String dirPath = Environment.getExternalStorageDirectory()+"/CelebrityRead/qrCodeIcon/";
				File dir = new File(dirPath);
				if(!dir.exists()) 
					dir.mkdirs();
				String filePath = dirPath+"qrCode.png";
				file = new File(filePath);
				// A missing file is created and written directly. An existing one triggers an
				// overwrite prompt, with the captured bitmap and the file kept in the
				// package-visible fields while it is open.
				if(!file.exists()){
					file.createNewFile();
					if(storeQrcodeImg(file,bitmap)){
						// The media scanner is pointed at the saved file so galleries can pick up
						// the new image.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse ("file://" +  filePath )));
						showToast("图片成功保存在"+filePath+"目录下");
					}
					else
						showToast("保存失败");
				}
				else{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("保存图片");
					builder.setMessage("图片已存在，是否覆盖？");
					  builder.setPositiveButton("确定", new SaveQrcodeClickListener(this)).setNegativeButton("取消", null);
					  builder.show();  
				}
			} catch (Exception e) {
				showToast("图片保存异常");
			}
			break;
		case R.id.webview_accessbtn:
			// Accepting the agreement starts AddSignThread with this activity.
			new AddSignThread(this).start();
			break;
		}
		
	}
}
