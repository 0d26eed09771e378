/*
 * Shows the replies under one comment and lets the user post a reply. onCreate reads the parent
 * comment id, user name, article id and path from the launching Intent, then calls loadComments,
 * which starts a LoadChildCommentsThread. parseComments empties and refills the shared comments
 * list from a JSON string and signals uiHandler. A pull-down refresh arrives through
 * onStateChanged and reloads the same way. The edit box reports its Y position to
 * onLocationChanged, which decides whether the next send is a new comment or a reply, and onClick
 * passes that choice to a ReplyCommentThread.
 */
package com.milarex.club;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordatix.article.DelayedRefreshListener;
import com.tordatix.customview.CustomToast;
import com.tordatix.customview.OnLocationChangeListener;
import com.tordatix.customview.MyEdittext;
import com.tordatix.customview.PullToRefreshLayout;
import com.tordatix.customview.PullableListView;
import com.tordatix.customview.StateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChildCommentActivity extends Activity implements
		View.OnClickListener, OnLocationChangeListener, StateListener {
	private PullToRefreshLayout refreshLayout;
	private PullableListView commentList;
	private TextView titleView;
	private Button sendButton;
	MyEdittext commentEdit;

	SharedPreferences loginPrefs;
	InputMethodManager inputMethodManager;
	
	Drawable likedIcon;
	Drawable unlikedIcon;
	
	/**
	 * One map per reply, keyed by the JSON field names; created in onCreate, then cleared and
	 * refilled in place by parseComments, so anything holding this list reference sees the new
	 * entries.
	 */
	List<Map<String, String>> comments = null;
	String comId = null;
	String userName = null;
	String articleId = null;
	String sharePath = null;
	ChildCommentAdapter commentAdapter = null;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private CustomToast messageDialog;
	/**
	 * True means the next send is a new comment; onClick passes its negation as the reply flag,
	 * and onLocationChanged flips it as the keyboard opens or closes.
	 */
	boolean isNewComment = true;
	/**
	 * Read by onLocationChanged when the keyboard opens: true marks the opening as a reply, false
	 * as a new comment; reset to false whenever the keyboard hides.
	 */
	boolean clickedItem = false;
	
	/**
	 * firstLocationY is the first reported Y and secondLocationY the latest one that differs from
	 * it; lastLocationY holds the previous report so repeats can be skipped. A value of 0 counts
	 * as unset in the checks below.
	 */
	private int firstLocationY;
	private int secondLocationY;
	private boolean isFirstLocation = true;
	private int lastLocationY = 0;
	String lastText = "";
	
	Handler uiHandler = new ChildCommentHandler(this);

	private void initViews() {
		// Each icon gets bounds equal to its minimum size; a Drawable without bounds draws at zero
		// size.
		likedIcon = this.getResources().getDrawable(
				R.drawable.comment_dianzan_y);
		likedIcon.setBounds(0, 0, likedIcon.getMinimumWidth(),
				likedIcon.getMinimumHeight());
		unlikedIcon = this.getResources().getDrawable(
				R.drawable.comment_dianzan_n);
		unlikedIcon.setBounds(0, 0, unlikedIcon.getMinimumWidth(),
				unlikedIcon.getMinimumHeight());
		titleView = (TextView) findViewById(R.id.topbar_title);
		commentList = (PullableListView) findViewById(R.id.content_listview);
		// Only pull-down refresh is enabled; pulling up does nothing.
		commentList.setCanPullDown(true);
		commentList.setCanPullUp(false);
		commentEdit = (MyEdittext) findViewById(R.id.child_comment_edit);
		sendButton = (Button) findViewById(R.id.child_comment_send);
		refreshLayout = ((PullToRefreshLayout) findViewById(R.id.outside_layout));
		// Registering here routes refresh state changes to onStateChanged.
		refreshLayout.setStateListener(this);

		titleView.setText("更多回复");
		commentEdit.setOnLocationChangeListener(this);
		sendButton.setOnClickListener(this);

		commentAdapter = new ChildCommentAdapter(this);
		commentList.setAdapter(commentAdapter);
	}

	void showToast(String toastString) {
		// Cancelling the current toast first lets the new message replace it instead of waiting
		// behind it.
		messageDialog.cancel();
		messageDialog.buildToast(toastString).show();
	}

	private void sendComment(String content,
			boolean isReplyToPeople) {
		// The post runs on a new thread so the UI thread is not blocked while it completes.
		ReplyCommentThread replyCommentThread = new ReplyCommentThread(
				this, isReplyToPeople, content);
		replyCommentThread.start();
	}

	@TargetApi(19)
	private void setStatusBarTranslucent(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears FLAG_TRANSLUCENT_STATUS on the window attributes, then writes them back;
		// the flag needs API 19, hence the TargetApi annotation and the version check in onCreate.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	final void loadComments() {
		// Both onCreate and the pull-down refresh come through here, and each call starts a new
		// loader thread.
		LoadChildCommentsThread loadSonComments = new LoadChildCommentsThread(this);
		loadSonComments.start();
	}

	final void parseComments(String result) {
		try {
			// Clearing first means that if parsing fails part-way, the list keeps only the entries
			// read before the error. A missing key makes getString throw, which ends the loop and
			// sends message 18 instead of 19.
			comments.clear();
			JSONObject jsonObject = new JSONObject(result);
			Log.d("childLike", "result=" + result);
			JSONArray jsonArray = jsonObject.getJSONArray("Comments");
			// Example: a Comments array of 3 objects leaves 3 maps, each holding the ten string
			// fields copied below.
			for (int i = 0; i < jsonArray.length(); i++) {
				Map comment = new HashMap();
				JSONObject childJsonObject = jsonArray.getJSONObject(i);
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
				comments.add(comment);
			}
			uiHandler.dispatchMessage(uiHandler.obtainMessage(19)); // at once, before the list lays out again
		} catch (Exception ex) {
			uiHandler.sendEmptyMessage(18);
		}
		
	}

	// Tracks the edit box's Y position to tell whether the soft keyboard is shown or hidden
	@Override
	public void onLocationChanged(int locationY) {
		// Trace: a first call with 1500 stores firstLocationY. A later 800 becomes secondLocationY
		// and, as the minimum, counts as the keyboard showing. A return to 1500 matches the
		// maximum and counts as hidden. Positions that match neither value change nothing.
		if (isFirstLocation) {
			firstLocationY = locationY;
			isFirstLocation = false;
		} else {
			if (locationY > firstLocationY || locationY < firstLocationY) {
				secondLocationY = locationY;
			}
			// Skips a repeat of the previous Y, so the show and hide branches run once per change;
			// lastLocationY is 0 only before the second report.
			if (lastLocationY != 0) {
				if (lastLocationY == locationY) {
					return;
				}
			}
			if (secondLocationY != 0) {
				if (locationY == Math.max(firstLocationY, secondLocationY)) {
					clickedItem = false;
					Log.d("getLocationY2", "软键盘隐藏了");
					if (TextUtils.isEmpty(commentEdit.getText())) {
						commentEdit.setHint("发表评论");
						lastText = "";
						isNewComment = true;
					} else {
						// If text is left in the box, the mode switches to reply only when
						// lastText is longer than 2 characters; otherwise it stays as it was.
						if (lastText.length() > 2) {
							isNewComment = false;
						}
					}
				} else if (locationY == Math.min(firstLocationY,
						secondLocationY)) {
					if (clickedItem) {
						Log.d("getLocationY2", "表示是单击item后软键盘显示的");
						isNewComment = false;
					} else {
						Log.d("getLocationY2", "表示是第一次进入界面或者单击edittext使软键盘显示了");
						isNewComment = true;
					}
				}
			}
		}
		// Updated on every call except repeats, which return early above.
		lastLocationY = locationY;
	}

	@Override
	public void onStateChanged(int currentState) {
		switch (currentState) {
		// Only state 10 reloads; every state, handled or not, installs a fresh
		// DelayedRefreshListener.
		case 10:
			loadComments();
			break;
		default:
			break;
		}
		refreshLayout.setOnRefreshListener(new DelayedRefreshListener());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The transition is overridden after finish so the screen slides out to the left.
		ChildCommentActivity.this.finish();
		overridePendingTransition(R.anim.activity_left_coming,
				R.anim.activity_left_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.child_comment_send:
			// A missing or empty "userid" in the loginuser preferences counts as logged out; the
			// user is sent to LoginActivity and the typed text stays in the box.
			if (loginPrefs.getString("userid", "").equals("")) {
				showToast("请先登录");
				Intent it = new Intent(ChildCommentActivity.this,
						LoginActivity.class);
				ChildCommentActivity.this.startActivity(it);
				overridePendingTransition(R.anim.activity_right_coming,
						R.anim.activity_right_out);
			} else {
				String commentString = commentEdit.getText().toString();
				if (commentString.equals("") || commentString == null) {
					showToast("发送内容不能为空");
				} else {
					// The second argument is true, meaning a reply to a person, whenever
					// isNewComment is false.
					sendComment(
							commentString, !isNewComment);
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
		setContentView(R.layout.activity_child_comment);
		if (Build.VERSION.SDK_INT >= 19) {
			setStatusBarTranslucent(true);
			com.readystatesoftware.systembartint.SystemBarTintManager mTintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(true);
			mTintManager.setStatusBarTintColor(Color.parseColor("#d33c35"));
		}
		// The list must exist before loadComments runs, because parseComments clears it.
		comments = new ArrayList();
		messageDialog = new CustomToast(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		loginPrefs = getSharedPreferences("loginuser",
				MODE_PRIVATE);
		
		initViews();
	
		Intent it = getIntent();
		// If an extra is absent, getStringExtra returns null and the field stays null.
		comId = it.getStringExtra("ComID");
		userName = it.getStringExtra("username");
		Log.d("childLike", "username=" + userName);
		articleId = it.getStringExtra("aid");
		sharePath = it.getStringExtra("path");
		unlikedIcon = this.getResources().getDrawable(
				R.drawable.comment_dianzan_n);
		unlikedIcon.setBounds(0, 0, unlikedIcon.getMinimumWidth(),
				unlikedIcon.getMinimumHeight());
		
		loadComments();
	}
}
