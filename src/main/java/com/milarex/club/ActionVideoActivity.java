/*
 * Lists event videos in a pull-to-refresh list under a header image scaled to the screen width,
 * and starts playback when an item is tapped. onCreate tints the status bar on KitKat and newer,
 * creates the empty dataList, binds the views, attaches an ActionVideoAdapter and starts the first
 * load. Loading runs on ActionVideoListThread, which, like ActionVideoHandler, is given this
 * activity, whose package-visible fields include page, dataList, countText and adapter. Pull
 * gestures reach onStateChanged, which resets or advances page before reloading. A tap checks the
 * network, asks for confirmation when not on Wi-Fi, and otherwise hands the item to PlayActivity
 * through the static PlayState.
 */
package com.milarex.club;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordatix.article.DelayedRefreshListener;
import com.tordatix.customview.CustomToast;
import com.tordatix.customview.PullToRefreshLayout;
import com.tordatix.customview.PullableListView;
import com.tordatix.customview.StateListener;
import com.tordatix.net.NetworkUtils;
import com.tordatix.net.PlayState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示读书会的现场精彩视频
 */
public class ActionVideoActivity extends Activity implements AdapterView.OnItemClickListener, StateListener{

	private PullableListView listView;	//下拉刷新控件
	private PullToRefreshLayout refreshLayout;	//listView的外部包裹层
	private TextView titleText;			//标题文本
	TextView countText;			//数量文本
	
	private ImageView topImage;//顶部头图 
	
	List<Map<String, String>> dataList;//数据集合
	private CustomToast loadingDialog;//自定义toast
	ActionVideoAdapter adapter;//适配器
	/**
	 * Page number for the next request: onStateChanged sets it to 1 on refresh and increments it
	 * before each load-more.
	 */
	int page=1;
	protected ImageLoader imageLoader;
	
	String activityCount;
	
	/**
	 * Receives this activity; onItemClick sends it message 546 when no network is available.
	 */
	Handler handler=new ActionVideoHandler(this);
	
	public ActionVideoActivity(){
		super();
		// ImageLoader.getInstance returns the library's shared instance; fetching it in the
		// constructor makes it available before onCreate runs.
		imageLoader=ImageLoader.getInstance();
	}
	

	/**
	 * 初始化界面元素
	 */
	private void initViews()
	{
		refreshLayout=(PullToRefreshLayout) findViewById(R.id.outside_layout);
		refreshLayout.setStateListener(this);
		countText=(TextView) findViewById(R.id.actionvideo_count);
		topImage=(ImageView) findViewById(R.id.actionvideo_topimg);
		listView=(PullableListView) findViewById(R.id.content_listview);
		titleText=(TextView) findViewById(R.id.topbar_title);
		
		//根据头图宽度缩放比例+自适应图片高度进行图片缩放
		float screenWidth=getResources().getDisplayMetrics().widthPixels;

        Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.actionvideo_haibao);
		// screenWidth is a float, so this is float division; e.g. a 1080-pixel screen and a
		// 540x300 bitmap give scale 2.0 and a header height of 600, keeping the image's aspect
		// ratio.
		float scale=screenWidth/bmp.getWidth();
		int bmpHeight=(int) (bmp.getHeight()*scale);
		
		titleText.setText("\u73B0\u573A");
		ViewGroup.LayoutParams params=topImage.getLayoutParams();
		params.height=bmpHeight;
		params.width=(int)screenWidth;
		topImage.setLayoutParams(params);
		
		listView.setOnItemClickListener(this);
	}
	

	/**
	 * 加载内容页，参数为1表示首次数据加载，2表示点击了加载更多
	 * @param refreshMode
	 */
	private void loadPage(int refreshMode)
	{
		// Each call starts a new thread and returns at once; the mode is passed through unchanged.
		ActionVideoListThread thread=new ActionVideoListThread(this, refreshMode);
		thread.start();
	}
	
	/**
	 * 封装toast
	 * @param msg
	 */
	void showMessage(String msg)
	{
		// loadingDialog is created in onCreate, so this must not be called before then.
		loadingDialog.cancel();
		loadingDialog.buildToast(msg).show();
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on){
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// OR sets the translucent-status bit; AND with its complement clears only that bit and
		// leaves the other window flags unchanged.
		if(on){
			winParams.flags |= bits;
		}else{
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 回调接口方法，10为下拉刷新，20为上拉加载
	 */
	@Override
	public void onStateChanged(int state)
	{
		// States other than 10 and 20 leave page unchanged and start no load.
		switch(state)
		{
		case 10:
			page=1;
			loadPage(1);
			break;
		case 20:
			// page is advanced before the load starts, so the thread sees the next page number; a
			// later pull-to-refresh resets it to 1.
			page++;
			loadPage(2);
			break;
		}
		// A new DelayedRefreshListener is installed on every state change, after the load has been
		// started.
		refreshLayout.setOnRefreshListener(new DelayedRefreshListener());
	}
	

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_left_coming, R.anim.activity_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_action_video);
		
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so both the flag and the tint manager
		// are guarded by this version check.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
			com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			//使用颜色资源
			tintManager.setStatusBarTintColor(Color.parseColor("#d33c35"));
		}
		
		// dataList is created before loadPage(1) so it exists when the first load starts.
		dataList=new ArrayList();
		loadingDialog=new CustomToast(this);
		initViews();
		//加载首页
		if(adapter==null)
		{
			adapter=new ActionVideoAdapter(this);
		}
		listView.setAdapter(adapter);
		loadPage(1);
	}

	/**
	 * 视频项目单击事件
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView parent, View view, final int position,
			long id)
	{
		// Without a network, only the handler is notified and nothing is opened.
		if(!(NetworkUtils.isNetworkAvailable(this)))
		{
			handler.sendEmptyMessage(546);
		}
		else
		{
			try
			{
				// On a non-Wi-Fi connection the dialog's positive button hands the position to
				// MobileDataPlayListener; the negative button has no listener and just dismisses.
				if(!NetworkUtils.isWifi(this))
				{
					/*
					 * 如果用户处于移动数据网络下
					 */
					AlertDialog.Builder builder=new AlertDialog.Builder(this);
					builder.setMessage("您当前正在使用数据流量，是否继续？");
					/*
					 * 如果用户执意进行点播
					 */
					builder.setPositiveButton("确定", new MobileDataPlayListener(this, position)).setNegativeButton("取消", null).show();
				}
				else
				{
					/*
					 * WIFI状态，可以直接点播
					 */
					Map params=new HashMap();
					// position indexes dataList directly, so it must match the row order the
					// adapter shows.
					String desc = dataList.get(position).get("ActivityDesc");
					String title = dataList.get(position).get("ActivityTitle");

					// Builds a one-entry JSON object by concatenation; e.g. a video value of
					// abc.mp4 gives {"V1":"abc.mp4"}.
					String videoJsonStr ="{" +
										    "\"V1\""
										    + ":"
										    + "\""+ dataList.get(position).get("ActivityVideo")+"\""
						     				+ "}";
					
					params.put("ArcVideos", videoJsonStr);
					params.put("ArcUrl", desc);
					params.put("ArcAudio", "");
					params.put("ArcTitle", title);
					// The item travels through static PlayState setters rather than Intent extras,
					// so all three are set before PlayActivity is started.
					PlayState.setPosition(position);
					PlayState.setParams(params);
					PlayState.setTabName("ActionVideoActivity");
					Intent itt=new Intent(this, PlayActivity.class);
					startActivity(itt);
					overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
				}
			}
			catch (Exception e)
			{
				
			}
		}
	}
}
