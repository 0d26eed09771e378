/*
 * Shows one article in a WebView and plays its attached audio or video with a MediaPlayer,
 * choosing the layout from PlayState.getTabName() and the article fields in PlayState.getParams().
 * onCreate binds the views first, then setupContent picks the media URL and page address, loads
 * the page, and either builds an audio player at once or registers a surface callback for video.
 * For video, prepareMedia starts an asynchronous prepare, and onPrepared fills the duration, wires
 * the seek bar and schedules a one-second Timer task. Play, pause, fullscreen, favorite, like,
 * share and comment all go through onClick. The lifecycle methods pause, resume and release the
 * shared mediaPlayer.
 */
package com.milarex.club;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.tordatix.customview.CustomToast;
import com.tordatix.customview.SharePopup;
import com.tordatix.net.NetworkUtils;
import com.tordatix.net.PlayState;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 播放页：加载图文网页，并负责音频、视频的播放
 */
@SuppressLint("HandlerLeak")
public class PlayActivity extends Activity implements//
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,//
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener{
	
	
	SeekBar audioSeekBar; // 播放音频页面的播放滑动条
	MediaPlayer mediaPlayer; // 音频、视频的播放控件
	/**
	 * Messages posted here, such as the code sent by toggleFavorite when there is no network, are
	 * handled by PlayHandler, which holds this activity.
	 */
	Handler uiHandler = new PlayHandler(this);
	
	private Uri videoUri;
	private WebView webView;
	private ImageView playFirstIcon;

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private CustomToast loadingDialog;
	private ImageView audioPlayButton, videoPlayButton, fullscreenButton;
	TextView audioTimeView;
	private TextView videoTimeView, commentView;
	private ImageView favoriteButton,shareButton;//视频底部
	private RelativeLayout topBarLayout, videoBottomLayout,videoLayout,audioLayout;
	private TextView titleView, classifyView;
	TextView likeView;
	/**
	 * Holds the strings "true" or "false" rather than a boolean; bindViews derives it from
	 * ArcFavorites, and toggleFavorite flips it and writes "1" or "0" back to the params.
	 */
	private String favoriteState;
	
	
	
	// 视频播放需要用到的一些字段
	private boolean controlsHidden = false;
	SeekBar videoSeekBar;
	private Timer progressTimer;
	private TimerTask progressTask;

	/**
	 * Stays null when the tab name matches none of the branches in setupContent; the share button
	 * later overwrites it with ArcShareUrl.
	 */
	private String pageUrl = null; // 根据传过来的参数拼接好的完整网页地址
	private boolean videoPlaying = false; // 视频是否正在播放的标志位
	/**
	 * Only formatTime writes this, so after any call it holds that call's result.
	 */
	private String formattedTime=""; // 当前播放的时间值，已经格式化了
	private long durationMs; // 视频总长度，毫秒值
	/**
	 * Read only in onPrepared: when true the prepared player draws into surfaceHolder there.
	 */
	boolean displaySet = false; // 准备完成时是否把画面输出到SurfaceHolder
	String likeResponse;
	/**
	 * Filled only when the audio player is created successfully, so an empty value keeps the audio
	 * button in its "loading" state.
	 */
	String audioDurationText=""; // 音频时长字符串
	private boolean audioPlaying = false; // 音频是否正在播放的标志位
	private String durationText; // 视频时长字符串

	// 点赞操作相关
	SharedPreferences loginPrefs;
	
	/**
	 * The share popup is shown anchored to this view.
	 */
	private View popLocationView;//分享对话框的锚定位置
	private SharePopup shareDialog;//分享对话框
	

	/**
	 * Order matters: loadingDialog must exist before setupContent because its error paths call
	 * showMessage, and bindViews must run before setupContent because setupContent changes the
	 * visibility of the bound layouts.
	 */
	@Override
	@SuppressLint("ShowToast")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_play);
		//设置状态栏颜色
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			setTranslucentStatus(true);
			// 创建状态栏的管理实例
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			// 设置状态栏的颜色
			tintManager.setTintColor(Color.parseColor("#d33c35"));
		}
		loadingDialog = new CustomToast(this);
		
		loginPrefs = this.getSharedPreferences("loginuser", MODE_PRIVATE);
		bindViews();
		setupContent();

	}
	
	private SystemBarTintManager tintManager;
	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS on the current window attributes; onCreate calls it
	 * only with true and only on API 19 or later, where that flag exists.
	 */
	@TargetApi(19)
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
	 * Each recognised tab name selects which layouts show and how pageUrl is built; the media URL
	 * comes from the ArcVideos JSON field V1 or from ArcAudio, and is prefixed with the fixed
	 * media host except for ActionVideoActivity videos, where V1 is parsed as given.
	 */
	private void setupContent() {
		try {
			// The four list screens share one path that can show video, audio or neither,
			// depending on which fields are long enough.
			if (PlayState.getTabName().equals("InformationFragment")
					|| PlayState.getTabName().equals("CelebrityFragment")
					|| PlayState.getTabName().equals("collectActivity")
					|| PlayState.getTabName().equals("ActionVideoActivity")) {
				String str = PlayState.getParams().get("ArcVideos");
				Log.d("playacti", "str="+str);
				JSONObject videoObject = new JSONObject(str);
				String videourl = videoObject.getString("V1");
				Log.d("playacti", "videourl="+videourl);
				// A V1 shorter than 7 characters is treated as "no video" and hides both the video
				// area and its controls.
				if (!videourl.equals("") && videourl != null && videourl.length() >= 7) {
					audioLayout.setVisibility(View.GONE);
					videoLayout.setVisibility(View.VISIBLE);
					controlsHidden = true;
					if (PlayState.getTabName().equals("collectActivity")) {
						videoUri = Uri.parse("http://media.example" + videourl);
					} else if (PlayState.getTabName().equals("ActionVideoActivity")) {
						videoUri = Uri.parse(videourl);
					} else {
						videoUri = Uri.parse("http://media.example" + videourl);
					}

					// Video playback is not started here; it waits for the surface, since
					// SurfaceCallback receives the holder's lifecycle events and attachSurface and
					// onPrepared both need surfaceHolder.
					surfaceHolder = surfaceView.getHolder();
					surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
					surfaceHolder.addCallback(new SurfaceCallback(this));

				} else {
					videoLayout.setVisibility(View.GONE);
					videoBottomLayout.setVisibility(View.GONE);
				}

				// This check runs after the video check, so when both fields are present the audio
				// layout wins and the video layout is hidden again.
				if (PlayState.getParams().get("ArcAudio") != null
						&& !(PlayState.getParams().get("ArcAudio").equals(""))
						&& PlayState.getParams().get("ArcAudio").length() >= 7) {
					audioLayout.setVisibility(View.VISIBLE);
					videoLayout.setVisibility(View.GONE);
					try {
						if (mediaPlayer == null) {
							mediaPlayer = new MediaPlayer();
						} 
						mediaPlayer.release();
						if (PlayState.getTabName().equals("collectActivity")) {
							mediaPlayer = MediaPlayer.create(this,
									Uri.parse("http://media.example"
											+ PlayState.getParams().get("ArcAudio")));
						} else {
							mediaPlayer = MediaPlayer.create(this,
									Uri.parse("http://media.example"
											+ PlayState.getParams().get("ArcAudio")));
						}

						// MediaPlayer.create returns an already prepared player, or null when the
						// source fails; a null result ends in the catch below and shows the load
						// error. The player built above is released and replaced here, not reused.
						int duration = mediaPlayer.getDuration();
						// Example: a duration of 75,000 ms becomes "01:15" and the label reads
						// "00:00/01:15"; the seek bar range is the raw millisecond count.
						audioDurationText = formatTime(duration);
						audioTimeView.setText("00:00/" + audioDurationText);
						audioSeekBar.setMax(duration);
					} catch (Exception e) {
						showMessage("音频数据加载错误");
					}
				} else {
					audioLayout.setVisibility(View.GONE);
				}
				// ActionVideoActivity pages get only appid=1, while the others also carry the
				// stored vip level, which defaults to 0 when none is saved.
				if (PlayState.getTabName().equals("ActionVideoActivity")) {
					pageUrl = PlayState.getParams().get("ArcUrl") + "&appid=1";
				} else {
					pageUrl = PlayState.getParams().get("ArcUrl") + "&vip="+loginPrefs.getInt("vip", 0) 
							+ "&appid=1";
				}
			} else if (PlayState.getTabName().equals("read_text")) {
				// read_text is a plain page: no media, no favorite or share buttons, and a
				// style=cat parameter on the page URL.
				favoriteButton.setVisibility(View.GONE);
				shareButton.setVisibility(View.GONE);
				videoLayout.setVisibility(View.GONE);
				audioLayout.setVisibility(View.GONE);
				pageUrl = PlayState.getParams().get("ArcUrl") + "&vip="+loginPrefs.getInt("vip", 0) 
						+ "&appid=1&style=cat" + "&from=singlemessage&isappinstalled=1";
			} else if (PlayState.getTabName().equals("read_audio")) {
				// read_audio always tries to build an audio player from ArcAudio, without the
				// length check used by the list screens.
				favoriteButton.setVisibility(View.GONE);
				shareButton.setVisibility(View.GONE);
				videoLayout.setVisibility(View.GONE);
				pageUrl = PlayState.getParams().get("ArcUrl") + "&vip="+loginPrefs.getInt("vip", 0) 
						+ "&appid=1&style=audio" + "&from=singlemessage&isappinstalled=1";
				try {
					if (mediaPlayer == null) {
						mediaPlayer = new MediaPlayer();
					} 
					mediaPlayer.reset();
					mediaPlayer = MediaPlayer.create(this, Uri.parse("http://media.example"
							+ PlayState.getParams().get("ArcAudio")));
					int duration = mediaPlayer.getDuration();
					audioDurationText = formatTime(duration);
					audioTimeView.setText("00:00/" + audioDurationText);
					audioSeekBar.setMax(duration);
				} catch (Exception e) {
					showMessage("音频数据加载异常");
				}
			} else if (PlayState.getTabName().equals("read_video")) {
				favoriteButton.setVisibility(View.GONE);
				shareButton.setVisibility(View.GONE);
				audioLayout.setVisibility(View.GONE);
				pageUrl = PlayState.getParams().get("ArcUrl") + "&vip="+loginPrefs.getInt("vip", 0)
						+ "&appid=1&style=video" + "&from=singlemessage&isappinstalled=1";
				// controlsHidden starts true for video, so the first tap on the video area shows
				// the bottom controls.
				controlsHidden = true;
				try {
					// Any failure here, including bad JSON, is caught locally and shown as a
					// message, unlike the list-screen path where a JSONException skips the rest of
					// setupContent, including the page load.
					String videoStr = PlayState.getParams().get("ArcVideos");
					JSONObject videoObject = new JSONObject(videoStr);
					String videourl = videoObject.getString("V1");
					videoUri = Uri.parse("http://media.example" + videourl);

					surfaceHolder = surfaceView.getHolder();
					surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
					surfaceHolder.addCallback(new SurfaceCallback(this));
				} catch (Exception e) {
					showMessage("视频数据加载异常");
				}
			}
			// 根据网页图文混合页面的地址加载页面
			webView.loadUrl(pageUrl);
		} catch (JSONException e) {
			// A JSONException from ArcVideos on the list-screen path lands here, after any layout
			// changes made before it, and webView.loadUrl is never reached.
			e.printStackTrace();
		}
	}

	/**
	 * The branch is chosen from the orientation this activity requested, not from newConfig, so it
	 * follows the toggles made by the fullscreen button and onBackPressed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 检测屏幕的方向：纵向或横向
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			// Portrait restores the status bar, its tint, the top bar and the fixed
			// videoview_height size for both the video container and the surface.
			setFullscreenFlags(false);
			if (tintManager != null)
				tintManager.setTintColor(Color.parseColor("#d33c35"));
			topBarLayout.setVisibility(View.VISIBLE);
			//videoLayout布局改变
			int videoviewheight = (int) getResources().getDimension(R.dimen.videoview_height);
			videoLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					videoviewheight));
			surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					videoviewheight));
			fullscreenButton.setImageResource(R.drawable.fullscreen);

		} else {
			setFullscreenFlags(true);
			if (tintManager != null)
				tintManager.setTintColor(Color.parseColor("#00000000"));
			topBarLayout.setVisibility(View.GONE);
			//videoLayout布局改变
			int height = this.getWindowManager().getDefaultDisplay().getHeight();
			// Landscape sizes the video container and surface to the full display height and hides
			// the top bar, so the video fills the screen.
			videoLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					height));
			surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					height));
			fullscreenButton.setImageResource(R.drawable.fullscreen_exit);
		}

		// The superclass is called last, after the layout changes above.
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Fullscreen needs two flags: FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_NO_LIMITS
	 * lets the window extend past the screen decorations; false clears both.
	 */
	private void setFullscreenFlags(boolean value) {
		if (value) {
			WindowManager.LayoutParams params = this.getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			this.getWindow().setAttributes(params);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		} else {
			WindowManager.LayoutParams params = this.getWindow().getAttributes();
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().setAttributes(params);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		}
	}

	/**********************
	 * 绑定控件
	 **********************/
	private void bindViews() {
		// Every view used elsewhere in the class is looked up here, so this must run before
		// setupContent or any click can arrive.
		playFirstIcon = (ImageView) this.findViewById(R.id.play_firsticon);
		topBarLayout = (RelativeLayout) this.findViewById(R.id.topbar_layout);
		audioTimeView = (TextView) this.findViewById(R.id.audio_timeshow);
		videoBottomLayout = (RelativeLayout) this.findViewById(R.id.play_video_bottomlay);
		videoSeekBar = (SeekBar) this.findViewById(R.id.play_seekbar);
		videoTimeView = (TextView) this.findViewById(R.id.play_videotime);
		fullscreenButton = (ImageView) this.findViewById(R.id.play_fullscreen);
		audioLayout = (RelativeLayout) this.findViewById(R.id.include_audeo_relayout);
		videoLayout = (RelativeLayout) this.findViewById(R.id.include_video_layout);
		webView = (WebView) this.findViewById(R.id.play_webview);
		titleView = (TextView) this.findViewById(R.id.topbar_title);
		audioPlayButton = (ImageView) this.findViewById(R.id.audio_stoporstart);
		audioSeekBar = (SeekBar) this.findViewById(R.id.audio_SeekBar);
		surfaceView = (SurfaceView) this.findViewById(R.id.include_surfaceview);
		surfaceView.buildDrawingCache();
		videoPlayButton = (ImageView) this.findViewById(R.id.play_videoPlay);
		classifyView = (TextView) this.findViewById(R.id.bottom_classify); // 底分类
		favoriteButton = (ImageView) this.findViewById(R.id.bottom_shoucang); // 底收藏
		shareButton = (ImageView) this.findViewById(R.id.bottom_fenxiang); // 底分享
		commentView = (TextView) this.findViewById(R.id.bottom_pinglun); // 底评论
		likeView = (TextView) this.findViewById(R.id.bottom_xihuan); // 底点赞
		popLocationView = this.findViewById(R.id.bottom_poplocationview);

		// The title and all bottom-bar values are read from PlayState.getParams(), which must
		// already hold the article fields before this activity is created.
		titleView.setText(PlayState.getParams().get("ArcTitle"));
		// JavaScript is enabled before setupContent loads the page.
		webView.getSettings().setJavaScriptEnabled(true);
		
		videoPlayButton.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		audioPlayButton.setOnClickListener(this);
		audioSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		fullscreenButton.setOnClickListener(this);
		playFirstIcon.setOnClickListener(this);
		// 底部的按钮
		if (PlayState.getTabName().equals("ActionVideoActivity")) {
			// ActionVideoActivity hides the whole bottom bar, so favorite, share, comment and like
			// listeners are never registered for it.
			Log.d("playacti", "className="+PlayState.getTabName());
			((RelativeLayout)this.findViewById(R.id.bottom)).setVisibility(View.GONE);
		} else {
			commentView.setText(PlayState.getParams().get("ArcCommentNum"));
			
			//设置是否收藏
			favoriteState = PlayState.getParams().get("ArcFavorites");
			// Any value other than "0", including "1", counts as already favorited.
			if (favoriteState.equals("0")) { // 未收藏
				favoriteButton.setImageResource(R.drawable.bot_collect);
				favoriteState = "false";
			} else {// 已经收藏
				favoriteState = "true";
				favoriteButton.setImageResource(R.drawable.bot_collect_yes);
			}
			
			// Only the class name "解读" gets the bot_calssify icon; every other class shows
			// bot_zatan.
			if (PlayState.getParams().get("ArcClass").equals("解读")) {
				Drawable drawable = getResources().getDrawable(R.drawable.bot_calssify);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				classifyView.setCompoundDrawables(drawable, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.bot_zatan);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				classifyView.setCompoundDrawables(drawable, null, null, null);
			}
			Drawable drawable;
			// setBounds is needed because setCompoundDrawables, unlike its intrinsic-bounds
			// variant, draws nothing for a drawable without bounds.
			if (PlayState.getParams().get("ArcLikeClicked").equals("0")) {// 未点赞
				drawable = getResources().getDrawable(R.drawable.like_no);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			} else {// 已点赞
				drawable = getResources().getDrawable(R.drawable.bot_like_yes_p);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
			likeView.setCompoundDrawables(drawable, null, null, null);
			likeView.setText(PlayState.getParams().get("ArcLikeNum"));
			
			favoriteButton.setOnClickListener(this);
			shareButton.setOnClickListener(this);
			commentView.setOnClickListener(this);
			likeView.setOnClickListener(this);
		}
	}

	/**
	 * 收藏文章
	 */
	private void toggleFavorite() {
		// 先判断是否有网络
		if (!NetworkUtils.isNetworkAvailable(this)) {
			// Without a network nothing changes locally; only the message code is posted to
			// uiHandler.
			uiHandler.sendEmptyMessage(546);
		} else {
			// 然后执行收藏操作，更新UI
			FavoriteThread favoriteThread = new FavoriteThread(this);
			// The request thread is started and the icon, flag and params are flipped at once,
			// without waiting for the thread's result.
			favoriteThread.start();
			if (favoriteState.equals("false")) {
				favoriteState = "true";
				favoriteButton.setImageResource(R.drawable.bot_collect_yes);
				PlayState.getParams().put("ArcFavorites", "1");
				showMessage("收藏成功");
			} else {
				favoriteState = "false";
				favoriteButton.setImageResource(R.drawable.bot_collect);
				PlayState.getParams().put("ArcFavorites", "0");
				showMessage("已取消收藏");
			}

		}
	}

	/**********************
	 * 视屏和音频播放操作方法
	 **********************/
	final void prepareMedia() {
		// Rebuilds the player for video: reset, stream type and all four listeners, then
		// setDataSource on videoUri and prepareAsync, so onPrepared runs later once the source is
		// ready.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		try {
			// The second reset returns the player to the idle state that setDataSource requires.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(PlayActivity.this, videoUri);
			// prepareAsync returns at once; failures after this point arrive through onError, not
			// the catch below.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			showMessage("视频数据源加载错误");
			e.printStackTrace();
		}

	}

	/**
	 * Sends the video output to surfaceHolder and keeps the screen on; both mediaPlayer and
	 * surfaceHolder must already be set, which only the video branches of setupContent and
	 * prepareMedia do.
	 */
	final void attachSurface() {
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setScreenOnWhilePlaying(true);
		surfaceHolder.setKeepScreenOn(true);
	}

	/*************************
	 * 时间格式转化
	 * **************************/
	@SuppressLint("SimpleDateFormat")
	public String formatTime(long time) {
		// Durations of an hour or more print as hh:mm:ss, shorter ones as mm:ss; each part under
		// 10 gets a leading zero.
		if ((time / 60000) >= 60) {
			long hour = (time / 60000) / 60;
			System.out.println(hour);
			// Example: 3,725,000 ms gives hour 1, min (3,725,000 − 3,600,000) / 60,000 = 2 and
			// second 5, which the all-under-10 branch turns into "01:02:05".
			long min = (time - hour * 60 * 60 * 1000) / 60000;
			System.out.println(min);
			long second = (time - hour * 60 * 60 * 1000 - min * 60 * 1000) / 1000;
			System.out.println(second);
			// The eight branches cover every combination of the three parts being above or at most
			// 9.
			if (hour > 9 && min > 9 && second > 9) {
				formattedTime = hour + ":" + min + ":" + second;
			} else if (hour > 9 && min <= 9 && second <= 9) {
				formattedTime = hour + ":0" + min + ":0" + second;
			} else if (hour <= 9 && min > 9 && second <= 9) {
				formattedTime = "0" + hour + ":" + min + ":0" + second;
			} else if (hour <= 9 && min <= 9 && second > 9) {
				formattedTime = "0" + hour + ":0" + min + ":" + second;
			} else if (hour <= 9 && min <= 9 && second <= 9) {
				formattedTime = "0" + hour + ":0" + min + ":0" + second;
			} else if (hour > 9 && min > 9 && second <= 9) {
				formattedTime = hour + ":" + min + ":0" + second;
			} else if (hour > 9 && min <= 9 && second > 9) {
				formattedTime = hour + ":0" + min + ":" + second;
			} else if (hour <= 9 && min > 9 && second > 9) {
				formattedTime = "0" + hour + ":" + min + ":" + second;
			}

		} else {
			// Example: 75,000 ms gives min 1 and second 15, printed as "01:15"; a negative input
			// such as −1 truncates to 0 and 0 and prints "00:00".
			long min = time / 60000;
			long second = (time - min * 60 * 1000) / 1000;
			if (min > 9 && second > 9) {
				formattedTime = min + ":" + second;
			} else if (min > 9 && second <= 9) {
				formattedTime = min + ":0" + second;
			} else if (min <= 9 && second > 9) {
				formattedTime = "0" + min + ":" + second;
			} else if (min <= 9 && second <= 9) {
				formattedTime = "0" + min + ":0" + second;
			}
		}
		// The result is also left in formattedTime, which is overwritten on every call.
		return formattedTime;
	}

	// 处理视频播放进度相关的线程
	private void startProgressTimer(int barIndex) {
		// Schedules only when no timer exists, so repeated play taps never stack tasks; if
		// onPrepared has already created its timer, this call does nothing.
		if (progressTimer == null) {
			progressTimer = new Timer();
			if (progressTask == null) {
				progressTask = new PlaybackProgressTask(this, barIndex);
			}
			// The task first runs immediately and then every 1000 ms on the Timer's own thread;
			// barIndex is passed as 1 from the audio button and 2 from the video button.
			progressTimer.schedule(progressTask, 0, 1000);
		}
	}
	
	//返回键
	@Override
	public void onBackPressed() {

		// In landscape the back key only returns to portrait, which in turn runs the portrait
		// branch of onConfigurationChanged; the activity closes only from portrait.
		if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			finish();
			overridePendingTransition(R.anim.activity_left_coming, R.anim.activity_left_out);
		}
	}

	//显示提示信息
	void showMessage(String message) {
		// Cancelling first makes a new message replace the one on screen instead of queueing after
		// it.
		loadingDialog.cancel();
		loadingDialog.buildToast(message).show();
	}
	
	//点赞
	private void sendLike(String uid, String arcid) {
		// The thread's constructor takes the article id before the user id, the reverse of this
		// method's parameters.
		ArticleLikeThread thumbUpThread = new ArticleLikeThread(this, arcid, uid);
		thumbUpThread.start();

	}
	
	
	/**
	 * Video and audio play taps are gated on their time labels: the video label is filled only in
	 * onPrepared and the audio label only after the audio player is created, so an empty label
	 * means the media is not ready.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The surface view and the video layout both toggle the bottom controls, but with the
		// opposite reading of controlsHidden.
		case R.id.include_surfaceview:
			if (!controlsHidden) {
				videoBottomLayout.setVisibility(View.VISIBLE);
			} else {
				videoBottomLayout.setVisibility(View.GONE);
			}
			controlsHidden = !controlsHidden;
			break; // 底下的弹出控件显示或隐藏
		case R.id.include_video_layout:
			if (controlsHidden) {
				videoBottomLayout.setVisibility(View.GONE);
			} else {
				videoBottomLayout.setVisibility(View.VISIBLE);
			}
			controlsHidden = !controlsHidden;
			break; // 底下的弹出控件显示或隐藏
		case R.id.play_firsticon:
			// The large first-play icon starts playback without starting the progress timer and
			// switches the small button to its pause icon.
			if (TextUtils.isEmpty(videoTimeView.getText())) {
				showMessage("资源加载中，请稍后...");
			} else {
				mediaPlayer.start();
				controlsHidden = !controlsHidden;
				videoPlayButton.setImageResource(R.drawable.btn_pause);
				videoPlaying = !videoPlaying;
			}
			break;
		case R.id.play_videoPlay:// 视频播放
			if (videoTimeView.getText().toString().equals("")
					|| videoTimeView.getText().toString() == null) {
				showMessage("资源加载中，请稍后...");
			} else {
				// The player's own isPlaying state decides between start and pause; videoPlaying
				// is toggled afterwards so onPause and onStart know whether to act.
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
					startProgressTimer(2);
					videoPlayButton.setImageResource(R.drawable.btn_pause);
				} else {// 视频正在播放，点击事件为暂停状态
					mediaPlayer.pause();
					videoPlayButton.setImageResource(R.drawable.btn_play);
				}
				videoPlaying = !videoPlaying;
			}
			break;
		case R.id.play_fullscreen: // 全屏播放
			// Only the requested orientation is changed here; the layout switch happens in
			// onConfigurationChanged.
			if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		case R.id.audio_stoporstart:
			// Audio uses the same ready check as video, against the label set in setupContent.
			if (audioTimeView.getText().toString().equals("") || audioTimeView.getText().toString() == null) {
				showMessage("资源加载中，请稍后...");
			}

			else {
				if (mediaPlayer.isPlaying()) {// 音频正在播放，点击事件为暂停状态
					audioPlayButton.setImageResource(R.drawable.btn_play);
					mediaPlayer.pause();
				} else {
					audioPlayButton.setImageResource(R.drawable.btn_pause);
					mediaPlayer.start();
					startProgressTimer(1);
				}
				audioPlaying = !audioPlaying;
			}
			break;
		case R.id.bottom_fenxiang:
			// pageUrl is replaced by the share address, so after sharing it no longer holds the
			// page that was loaded.
			pageUrl = PlayState.getParams().get("ArcShareUrl");
			shareDialog = new SharePopup(pageUrl, PlayState.getParams()
					.get("ArcTitle"), PlayState.getParams().get("ArcIntroduce"), PlayState
					.getParams().get("ArcFavImage"), this);
			shareDialog.show(popLocationView, "PlayActivity");
			break;
		case R.id.bottom_shoucang:
			// Without a stored userid the login screen opens instead, and nothing is favorited.
			if (loginPrefs.getString("userid", "").equals("")) {
				startActivity(new Intent(this, LoginActivity.class));
				overridePendingTransition(
						R.anim.activity_right_coming,
						R.anim.activity_right_out);
				showMessage("请先登录");
			} else {
				toggleFavorite();
			}
			break;
		case R.id.bottom_pinglun:
			// The comment list URL is built from ArcID with ver=json and passed to CommentActivity
			// under the key "url".
			String url = "http://media.example/index.php?case=comment&act=list&aid="
					+ PlayState.getParams().get("ArcID") + "&ver=json";
			Intent intent = new Intent();
			intent.putExtra("url", url);
			intent.setClass(this, CommentActivity.class);
			// Request code 101 is the one onActivityResult checks to refresh the comment count.
			this.startActivityForResult(intent, 101);// 跳转到评论界面
			overridePendingTransition(R.anim.activity_right_coming,
					R.anim.activity_right_out);
			break;
		case R.id.bottom_xihuan:
			// Like follows the same login rule as favorite; a missing userid reads as the empty
			// string.
			if (loginPrefs.getString("userid", "").equals("")) { // 未登录
				startActivity(new Intent(this, LoginActivity.class));
				overridePendingTransition(
						R.anim.activity_right_coming,
						R.anim.activity_right_out);
				showMessage("请先登录");
			} else {
				sendLike(loginPrefs.getString("userid", ""), PlayState.getParams()
						.get("ArcID"));
			}
			break;

		}
	}

	/***********
	 *****************************覆写播放器控制方法
	 --------------------------------------*****************************
	 *************/
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	/**
	 * Completion pauses rather than stops the player, so a later start can replay from the current
	 * state, and both play icons are reset because the same handler serves audio and video.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Cancelling the timer and clearing both fields lets the next startProgressTimer or
		// onPrepared schedule a fresh task; both only create a timer while progressTimer is null.
		mediaPlayer.pause();
		audioPlayButton.setImageResource(R.drawable.btn_play);
		videoPlayButton.setImageResource(R.drawable.btn_play);
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		progressTimer = null;
		progressTask = null;

	}

	/**
	 * The timer is cancelled before the player is released, since its task runs on another thread
	 * and works against the player.
	 */
	@Override
	public void onDestroy() {
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			// stop then release frees the native player; the field is set to null afterwards so
			// the null checks in onPause and onStart skip it.
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		mediaPlayer = null;
		super.onDestroy();
	}

	/**
	 * The what codes and the extra codes are checked separately, so one error can show two
	 * messages; the second replaces the first because showMessage cancels the toast it shows.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			// 媒体服务关闭异常
			showMessage("媒体服务关闭异常");
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			// 未知媒体异常
			showMessage("未知媒体异常");
			break;
		default:
			break;
		}

		// The extra code carries the detailed cause, such as I/O, malformed data, timeout or
		// unsupported media.
		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_IO:
			// 文件或网络相关的操作错误
			showMessage("文件或网络相关的操作错误");
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			// 比特流编码标准或文件不符合相关规范
			showMessage("比特流编码标准或文件不符合相关规范");
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			// 某些操作超时
			showMessage("某些操作超时");
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			// 媒体框架不支持该功能
			showMessage("媒体框架不支持该功能");
			break;
		default:
			break;
		}
		// Returning false tells MediaPlayer the error was not handled, which makes it call
		// onCompletion next and reset the controls.
		return false;
	}

	// 离开页面时暂停播放
	@Override
	public void onPause() {
		// Pauses only when a play button has marked audio or video as playing; onStart uses the
		// same flags to resume.
		if (null != mediaPlayer && (audioPlaying || videoPlaying))
			mediaPlayer.pause();
		super.onPause();
	}

	/**
	 * Runs when prepareAsync from prepareMedia completes, and is the only place the video duration
	 * label, seek bar range and seek listener are set.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// durationMs and the seek bar max both hold the raw millisecond duration, and durationText
		// is the formatted form that onProgressChanged appends.
		int duration = mediaPlayer.getDuration();
		durationMs = duration;
		videoSeekBar.setMax(duration);
		durationText = formatTime(duration);
		videoTimeView.setText("00:00:00/" + durationText);
		// The listener is attached only after setMax, so the seek bar cannot drive seekTo before
		// the player is prepared.
		videoSeekBar.setOnSeekBarChangeListener(this);

		// The display is attached here only when displaySet was set beforehand; otherwise
		// attachSurface must attach it.
		if (displaySet) {
			mediaPlayer.setDisplay(surfaceHolder);
			surfaceHolder.setKeepScreenOn(true);
		}
		// 设置视频播放时屏幕常亮
		mediaPlayer.setScreenOnWhilePlaying(true);
		// If videoPlaying is already true when a new prepare finishes, playback resumes without a
		// tap.
		if (videoPlaying) {
			mediaPlayer.start();
		}
		// This schedules a SeekBarUpdateTask rather than the PlaybackProgressTask used by
		// startProgressTimer, and whichever creates progressTimer first wins.
		if (progressTimer == null) {
			progressTimer = new Timer();
			if (progressTask == null) {
				progressTask = new SeekBarUpdateTask(this);
			}
			progressTimer.schedule(progressTask, 0, 1000);
		}

	}

	// 负责播放器和滑动条的联动问题
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags seek the player; changes made by code only update the label.
		if (fromUser)
			mediaPlayer.seekTo(progress);// 控制视频播放进度
		// 状态条更改状态，时间也要变化
		String timeText = formatTime(progress);
		// The first-play icon is hidden once the position label is no longer zero in either
		// format, meaning playback has advanced.
		if ((!timeText.equals("00:00:00") && !timeText.equals("00:00"))
				&& (View.VISIBLE == playFirstIcon.getVisibility()))
			playFirstIcon.setVisibility(View.GONE);
		// The label is built from this seek bar's progress, so it assumes the video seek bar,
		// which onPrepared registers this activity on.
		videoTimeView.setText(timeText + "/" + durationText);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On return from the comment screen the count is reread from the shared params; null or an
		// empty value leaves the current text.
		if (requestCode == 101) {
			String commentNum = PlayState.getParams().get("ArcCommentNum");
			if (commentNum != null) {
				if (commentNum.equals("")) {
				} else {
					commentView.setText(commentNum);
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		// Restarts the player only if a play flag is still set from before the activity was
		// stopped.
		if (null != mediaPlayer && (audioPlaying || videoPlaying))
			mediaPlayer.start();
		super.onStart();
	}

}
