/*
 * Shows an article's comment page: its title, its introduction, a hot comments list, a newest
 * comments list and a box for posting. onCreate reads the article url from the Intent and calls
 * loadComments(1), which starts a LoadCommentListThread. parseComments parses the JSON text in
 * articleData into the header texts and the two lists. onActivityResult reloads with mode 3 when
 * request 210 returns. The edit box's Y position drives onLocationChanged, which sets isTopLevel,
 * and onClick posts through a PostCommentThread with a reply flag derived from it.
 */
package com.milarex.club;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordatix.customview.CommentListView;
import com.tordatix.customview.CustomToast;
import com.tordatix.customview.OnLocationChangeListener;
import com.tordatix.customview.MyEdittext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentActivity extends Activity implements View.OnClickListener, OnLocationChangeListener  {
	private TextView titleView;
	private TextView themeView;//文章名字
	private TextView introView;//简介
	TextView hotTitleView;
	private TextView newestTitleView;
	CommentListView hotCommentList;
	CommentListView newestCommentList;
	private Button sendButton;
	MyEdittext commentEdit;
	private RelativeLayout rootLayout;

	SharedPreferences loginPrefs;
	CommentListAdapter adapter;	
	
	/**
	 * JSON text for the article and its comments; parseComments expects the keys ArcTitle,
	 * ArcIntroduce, HotComments and Comments.
	 */
	String articleData;
	/**
	 * Raw lists of string maps, created in onCreate, then cleared and refilled in place by
	 * parseComments.
	 */
	List hotComments;
	List newestComments;
	String articleUrl;

	private int firstLocationY;
	private int secondLocationY;
	String lastText = "";
	private CustomToast messageDialog;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Read by onLocationChanged when the keyboard opens: true makes the send a reply. It is reset
	 * to false whenever the keyboard hides.
	 */
	boolean clickedItem = false;
	private boolean isFirstLocation = true;
	/**
	 * True means the next send is a top-level comment; onClick passes its negation as the reply
	 * flag. It starts true, so a send made before any keyboard event posts a top-level comment.
	 */
	boolean isTopLevel = true;
	
	Drawable likedIcon;
	Drawable unlikedIcon;
	InputMethodManager inputMethodManager;
	
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new CommentHandler(this);
	
	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.comment_parentlay);
		sendButton = (Button) findViewById(R.id.comment_send);
		commentEdit = (MyEdittext) findViewById(R.id.comment_edit);
		titleView = (TextView) findViewById(R.id.topbar_title);
		themeView = (TextView) findViewById(R.id.comment_theme);
		introView = (TextView) findViewById(R.id.comment_introduce);
		hotTitleView = (TextView) findViewById(R.id.comment_jingcai);
		newestTitleView = (TextView) findViewById(R.id.comment_newest);
		hotCommentList = (CommentListView) findViewById(R.id.comment_jingcailist);
		newestCommentList = (CommentListView) findViewById(R.id.comment_newestlist);

		titleView.setText("评论");
		// The hot section starts hidden, and initViews never shows it.
		hotTitleView.setVisibility(View.GONE);
		hotCommentList.setVisibility(View.GONE);

		sendButton.setOnClickListener(this);
		// The edit box gets both listeners: taps go to the comment_edit case in onClick, and
		// position changes go to onLocationChanged.
		commentEdit.setOnClickListener(this);
		commentEdit.setOnLocationChangeListener(this);
	}

	void showToast(String toastString) {
		messageDialog.cancel();
		messageDialog.buildToast(toastString).show();
	}

	private void sendComment(String content, boolean isReplyToPeople) {
		PostCommentThread postCommentThread = new PostCommentThread(this,
				isReplyToPeople, content);
		postCommentThread.start();
	}

	@TargetApi(19)
	private void setStatusBarTranslucent(boolean on) {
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

	final void parseComments() {
		try {
			// Both lists are cleared before parsing, and the catch swallows any error. Malformed
			// JSON or a missing key therefore leaves only the entries added before the failure,
			// and the header texts may already be set.
			hotComments.clear();
			newestComments.clear();
			JSONObject jsonObject = new JSONObject(articleData);
			String arcTitle = jsonObject.getString("ArcTitle");
			String arcIntroduce = jsonObject.getString("ArcIntroduce");
			// These views are updated directly, so this method has to run on the UI thread;
			// Android rejects view changes from other threads.
			themeView.setText(arcTitle);
			introView.setText(arcIntroduce);
			
			// getString returns the array's JSON text, which is then parsed again with new
			// JSONArray; a plain string that holds a JSON array also parses.
			String HotCommentsString = jsonObject.getString("HotComments");
			String CommentsString = jsonObject.getString("Comments");
					
			// Example: 2 hot objects and 5 newest objects leave the lists with 2 and 5 maps.
			JSONArray jsonArray = new JSONArray(HotCommentsString);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Hot entries do not get ComReplyId or ReplyId, which only the newest entries
				// carry; both kinds get "isload" set to "false".
				Map comment = new HashMap();
				JSONObject childJsonObject = jsonArray.getJSONObject(i);
				comment.put("ComID", childJsonObject.getString("ComID"));
				comment.put("ComUser", childJsonObject.getString("ComUser"));
				comment.put("ComTime", childJsonObject.getString("ComTime"));
				comment.put("ComContent", childJsonObject.getString("ComContent"));
				comment.put("ComLikeNum", childJsonObject.getString("ComLikeNum"));
				comment.put("ComLikeClicked", childJsonObject.getString("ComLikeClicked"));
				comment.put("ComUserAvatar", childJsonObject.getString("ComUserAvatar"));
				comment.put("type", childJsonObject.getString("type"));
				comment.put("isload", "false");
				hotComments.add(comment);	
			}
			
			JSONArray jsonArray2 = new JSONArray(CommentsString);
			for (int j = 0; j < jsonArray2.length(); j++) {
				Map comment = new HashMap();
				JSONObject childJsonObject = jsonArray2.getJSONObject(j);
				comment.put("ComID", childJsonObject.getString("ComID"));
				comment.put("ComReplyId", childJsonObject.getString("ComReplyId"));
				comment.put("ReplyId", childJsonObject.getString("ReplyId"));
				comment.put("ComUser", childJsonObject.getString("ComUser"));
				comment.put("ComTime", childJsonObject.getString("ComTime"));
				comment.put("ComContent", childJsonObject.getString("ComContent"));
				comment.put("ComLikeNum", childJsonObject.getString("ComLikeNum"));
				comment.put("ComLikeClicked", childJsonObject.getString("ComLikeClicked"));
				comment.put("ComUserAvatar", childJsonObject.getString("ComUserAvatar"));
				comment.put("type", childJsonObject.getString("type"));
				comment.put("isload", "false");
				newestComments.add(comment);
			}
		} catch (Exception ex) {
		}
	}

	final void loadComments(int mode) {
		// The mode is handed to the thread unchanged: onCreate uses 1 and onActivityResult uses 3.
		LoadCommentListThread loadThread = new LoadCommentListThread(this, mode);
		loadThread.start();
	}
	
	// Tracks the edit box's Y position to tell whether the soft keyboard is shown or hidden
	@Override
	public void onLocationChanged(int locationY) {
		// Trace: if the first report is 1200 and the keyboard then moves the box to 650, 650
		// becomes secondLocationY. Later, 650 matches the minimum (keyboard shown) and 1200
		// matches the maximum (keyboard hidden). secondLocationY stays 0 until a different Y
		// arrives, so no decision is made before then. A repeated Y runs the matching branch
		// again.
		if (isFirstLocation) {
			firstLocationY = locationY;
			isFirstLocation = false;
		} else {
			if (locationY > firstLocationY || locationY < firstLocationY) {
				secondLocationY = locationY;
			}
			if (secondLocationY != 0) {
				if (locationY == Math.max(firstLocationY, secondLocationY)) {
					clickedItem = false;
					Log.d("getLocationY", "软键盘隐藏了");
					if (TextUtils.isEmpty(commentEdit.getText())) {
						commentEdit.setHint("发表评论");
						lastText = "";
						isTopLevel = true;
					} else {
						// If text is left in the box, the mode switches to reply only when
						// lastText is longer than 2 characters.
						if (lastText.length() > 2) {
							isTopLevel = false;
						}
					}
				} else if (locationY == Math.min(firstLocationY,
						secondLocationY)) {
					if (clickedItem) {
						Log.d("getLocationY", "表示是单击item后软键盘显示的");
						isTopLevel = false;
					} else {
						Log.d("getLocationY", "表示是第一次进入界面或者单击edittext使软键盘显示了");
						isTopLevel = true;
					}
				}
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode and data are ignored: any return from request 210 reloads with mode 3.
		if(requestCode == 210){
			loadComments(3);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CommentActivity.this.finish();
		overridePendingTransition(R.anim.activity_left_coming,R.anim.activity_left_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_send:
			// A missing or empty "userid" counts as logged out; the user is sent to LoginActivity
			// and nothing is posted.
			if (loginPrefs.getString("userid", "").equals("")) {
				showToast("请先登录");
				Intent it = new Intent(CommentActivity.this,
						LoginActivity.class);
				CommentActivity.this.startActivity(it);
				overridePendingTransition(R.anim.activity_right_coming,
						R.anim.activity_right_out);
			}else{
				String commentString = commentEdit.getText().toString();
				if (commentString.equals("") || commentString == null) {
					showToast("发送内容不能为空");
				} else {
					sendComment(commentString, !isTopLevel);
				}
			}
			break;
		case R.id.comment_edit:
			// A tap on the focused box while no user is logged in only shows a toast; otherwise an
			// empty box gets its default hint back.
			if (commentEdit.isFocused() && loginPrefs.getString("userid", "").equals("")) {
				showToast("请先登录");
			}else{
				if (TextUtils.isEmpty(commentEdit.getText())) {
					commentEdit.setHint("发表评论");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment);
		if (Build.VERSION.SDK_INT >= 19) {
			setStatusBarTranslucent(true);
			com.readystatesoftware.systembartint.SystemBarTintManager mTintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(true);
			mTintManager.setStatusBarTintColor(Color.parseColor("#d33c35"));
		}
		loginPrefs = getSharedPreferences("loginuser",
				MODE_PRIVATE);
		messageDialog = new CustomToast(this);
		inputMethodManager = (InputMethodManager) getSystemService(CommentActivity.INPUT_METHOD_SERVICE);
		// initViews runs before the lists and icons are created; nothing in it touches them.
		initViews();
		// The lists must exist before parseComments runs, because it clears them.
		hotComments = new ArrayList();
		newestComments = new ArrayList();
		
		likedIcon = this.getResources().getDrawable(
				R.drawable.comment_dianzan_y);
		likedIcon.setBounds(0, 0, likedIcon.getMinimumWidth(),
				likedIcon.getMinimumHeight());
		unlikedIcon = this.getResources().getDrawable(
				R.drawable.comment_dianzan_n);
		unlikedIcon.setBounds(0, 0, unlikedIcon.getMinimumWidth(),
				unlikedIcon.getMinimumHeight());

		Intent it = getIntent();
		// The url is read before loading starts; it is null if the extra is absent.
		articleUrl = it.getStringExtra("url");
		loadComments(1);
	}
}
