/*
 * Lays out three children, a header, Pullable content and a footer, stacked vertically and shifted
 * together by a downward pull distance plus an upward pull offset. dispatchTouchEvent turns finger
 * movement into those offsets with growing damping and steps a state machine through INIT,
 * RELEASE_TO_REFRESH, REFRESHING, RELEASE_TO_LOAD and LOADING. It calls the RefreshListener when a
 * release starts work. The caller reports the result through onRefreshFinished or onLoadFinished,
 * and scheduleTick hands control to the AnimationScheduler built on the shared handler. Child
 * views are looked up on the first onLayout, so state changes depend on a layout having run.
 */
package com.tordatix.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milarex.club.R;

@SuppressLint("HandlerLeak")
public class PullToRefreshLayout extends RelativeLayout {
	
	@SuppressLint("HandlerLeak")
	Handler handler = new RefreshAnimationHandler(this);
	
	private Context context;
	private View headView;
	private View footView;
	private RotateAnimation pullUpAnim;
	private RotateAnimation pullDownAnim;
	private View content;
	View pullIcon;
	/**
	 * Current phase, one of the constants below; changeState sets it and updates the header and
	 * footer views to match.
	 */
	int state = INIT;
	/**
	 * Downward shift of all three children in pixels, kept between 0 and the layout's measured
	 * height while moving.
	 */
	public float pullDistance = 0;
	/**
	 * Upward shift, kept between minus the measured height and 0, so a load pull is negative;
	 * onLayout adds it to pullDistance.
	 */
	float pullUpOffset = 0;
	/**
	 * Thresholds that arm refresh and load; the 200 defaults are replaced on the first onLayout.
	 */
	float pullDownMax = 200;
	float pullUpMax = 200;
	public static final int INIT = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2,
			RELEASE_TO_LOAD = 3, LOADING = 4, SHOW_STATE = 5;
	public static final int SUCCEED = 0;
	public float returnSpeed = 8;
	private View stateIcon;
	private TextView stateText;
	private View refreshingIcon;
	AnimationScheduler scheduler;
	private boolean initialized = false;
	View pullUpIcon;
	private TextView loadStateText;
	private View loadingIcon;
	private View loadStateIcon;
	boolean isPulling = false;
	private RefreshListener refreshListener;
	private StateListener stateListener;
	/**
	 * 0 while tracking normally and -1 after a second pointer goes down or up; the next move then
	 * only resyncs lastY, so a change of the pointer that getY reads cannot make the offsets jump.
	 */
	private int touchState;
	private float downY;
	private float lastY;
	/**
	 * Divides finger movement before it is added to an offset; it starts at 2 and is recomputed
	 * after each move.
	 */
	private float damping = 2;
	/**
	 * Allow a pull in each direction for the current gesture; both are reset on ACTION_DOWN and
	 * when neither direction applies, and swapped when a pull crosses back through zero.
	 */
	private boolean canPullDown = true;
	private boolean canPullUp = true;

	/**
	 * Called whenever a pull ends or a finished result must be shown; passes 5 to the scheduler
	 * that init created with the shared handler.
	 */
	void scheduleTick() {
		scheduler.schedule(5L);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		scheduler = new AnimationScheduler(this, handler);
		pullDownAnim = (RotateAnimation) AnimationUtils.loadAnimation(context,
				R.anim.reverse_anim);
		pullUpAnim = (RotateAnimation) AnimationUtils.loadAnimation(context,
				R.anim.rotating);
		LinearInterpolator li = new LinearInterpolator();
		pullDownAnim.setInterpolator(li);
		pullUpAnim.setInterpolator(li);
	}

	private void resetFlags() {
		canPullDown = true;
		canPullUp = true;
	}

	private void findViews() {
		pullIcon = headView.findViewById(R.id.pull_icon);
		stateText = ((TextView) headView.findViewById(R.id.state_tv));
		refreshingIcon = headView.findViewById(R.id.refreshing_icon);
		stateIcon = headView.findViewById(R.id.state_iv);

		pullUpIcon = footView.findViewById(R.id.pullup_icon);
		loadStateText = (TextView) footView.findViewById(R.id.loadstate_tv);
		loadingIcon = footView.findViewById(R.id.loading_icon);
		loadStateIcon = footView.findViewById(R.id.loadstate_iv);
	}

	/**
	 * Updates the header and footer views found by findViews, so it must not run before the first
	 * onLayout. SHOW_STATE has no case and only records the state. REFRESHING and LOADING report
	 * 10 and 20 to stateListener, which must be set by then.
	 */
	final void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			stateIcon.setVisibility(View.GONE);
			stateText.setText(R.string.pull_to_refresh);
			pullIcon.clearAnimation();
			pullIcon.setVisibility(View.VISIBLE);
			loadStateIcon.setVisibility(View.GONE);
			loadStateText.setText(R.string.pullup_to_load);
			pullUpIcon.clearAnimation();
			pullUpIcon.setVisibility(View.VISIBLE);
			break;
		case RELEASE_TO_REFRESH:
			// 刚达到或超过刷新所需距离
			this.stateText.setText(R.string.release_to_refresh);
			// 设定指示箭头的方向
			pullIcon.startAnimation(pullDownAnim);
			break;
		case REFRESHING:
			// 执行刷新
			if (pullIcon != null) {
				pullIcon.clearAnimation();
			}
			refreshingIcon.setVisibility(View.VISIBLE);
			pullIcon.setVisibility(View.INVISIBLE);
			refreshingIcon.startAnimation(pullUpAnim);
			stateText.setText(R.string.refreshing);
			stateListener.onStateChanged(10);
			break;
		case RELEASE_TO_LOAD:
			// 刚达到或超过加载所需距离
			this.loadStateText.setText(R.string.release_to_load);
			// 设定指示箭头的方向
			pullUpIcon.startAnimation(pullDownAnim);
			break;
		case LOADING:
			// 执行加载
			pullUpIcon.clearAnimation();
			loadingIcon.setVisibility(View.VISIBLE);
			pullUpIcon.setVisibility(View.INVISIBLE);
			loadingIcon.startAnimation(pullUpAnim);
			loadStateText.setText(R.string.loading);
			stateListener.onStateChanged(20);
			break;
		}
	}

	/**
	 * SUCCEED shows the success icon and text, and any other status shows failure. While the
	 * header is still pulled open, a RefreshDoneHandler message follows after 1000 ms; otherwise
	 * the state moves to SHOW_STATE at once and the scheduler starts.
	 */
	public void onRefreshFinished(int status) {
		refreshingIcon.clearAnimation();
		refreshingIcon.setVisibility(View.GONE);
		switch (status) {
		case SUCCEED:
			// 刷新成功
			stateIcon.setVisibility(View.VISIBLE);
			stateText.setText(R.string.refresh_succeed);
			stateIcon.setBackgroundResource(R.drawable.refresh_succeed);
			break;
		default:
			// 刷新失败
			stateIcon.setVisibility(View.VISIBLE);
			stateText.setText(R.string.refresh_fail);
			stateIcon.setBackgroundResource(R.drawable.refresh_failed);
			break;

		}
		if (pullDistance > 0)
			new RefreshDoneHandler(this).sendEmptyMessageDelayed(0, 1000);
		else {
			changeState(SHOW_STATE);
			scheduleTick();
		}

	}
	
	public void setStateListener(StateListener listener){
		this.stateListener=listener;
	}
	
	public void onLoadFinished(int status) {
		loadingIcon.clearAnimation();
		loadingIcon.setVisibility(View.GONE);
		switch (status) {
		case SUCCEED:
			// 加载成功
			loadStateIcon.setVisibility(View.VISIBLE);
			loadStateText.setText(R.string.load_succeed);
			loadStateIcon.setBackgroundResource(R.drawable.load_succeed);
			break;
		default:
			loadStateIcon.setVisibility(View.VISIBLE);
			loadStateText.setText(R.string.load_fail);
			loadStateIcon.setBackgroundResource(R.drawable.load_failed);
			break;

		}
		// Loading is tracked by the upward offset, so the check here is pullUpOffset < 0.
		if (pullUpOffset < 0)
			new LoadDoneHandler(this).sendEmptyMessageDelayed(0, 1000);
		else {
			// Nothing is pulled up, so the result state is set and the scheduler starts without
			// the 1000 ms wait.
			changeState(SHOW_STATE);
			scheduleTick();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture: sets the reference point, stops any scheduled return and enables both
			// pull directions again.
			downY = ev.getY();
			lastY = downY;
			scheduler.cancelTask();
			touchState = 0;
			resetFlags();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			touchState = -1;
			break;

		case MotionEvent.ACTION_UP:
			// isPulling is cleared once either offset goes beyond its threshold.
			if (pullDistance > pullDownMax || -pullUpOffset > pullUpMax)
				isPulling = false;
			// Releasing in an armed state starts the work and calls the listener; in every case
			// the scheduler is then started so the offsets can return.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (refreshListener != null) {
					refreshListener.onLoadMore(this);
				}
			}
			scheduleTick();
			break;

		case MotionEvent.ACTION_MOVE:
			if (touchState == 0) {
				// Downward pulling wins while a pull-down is already showing, or when the content
				// can pull down, the flag allows it and no load is running; the upward branch
				// mirrors this with pullUpOffset and REFRESHING.
				if (pullDistance > 0
						|| (((Pullable) content).canPullDown() && canPullDown && state != LOADING)) {
					pullDistance += (ev.getY() - lastY) / damping;
					// Pushing back past zero clamps the pull and lets the rest of the gesture go
					// to the upward branch.
					if (pullDistance < 0) {
						pullDistance = 0;
						canPullDown = false;
						canPullUp = true;
					}
					if (pullDistance > getMeasuredHeight())
						pullDistance = getMeasuredHeight();
					if (state == REFRESHING)
						// 正在刷新的时候触摸移动
						isPulling = true;
				} else if (pullUpOffset < 0
						|| (((Pullable) content).canPullUp() && canPullUp && state != REFRESHING)) {
					pullUpOffset += (ev.getY() - lastY) / damping;
					// Mirror of the downward clamp: the rest of the gesture may pull down again.
					if (pullUpOffset > 0) {
						pullUpOffset = 0;
						canPullDown = true;
						canPullUp = false;
					}
					if (pullUpOffset < -getMeasuredHeight())
						pullUpOffset = -getMeasuredHeight();
					if (state == LOADING)
						isPulling = true;
				} else
					resetFlags();
			} else {
				touchState = 0;
			}
			lastY = ev.getY();
			// 根据下拉距离改变比例
			damping = (float) (2 + 2 * Math.tan(Math.PI / 2
					/ getMeasuredHeight()
					* (pullDistance + Math.abs(pullUpOffset))));

			if (pullDistance > 0 || pullUpOffset < 0)
				requestLayout();

			// Example: with pullDownMax 120, pulling from INIT to 130 arms RELEASE_TO_REFRESH, and
			// dropping back to 100 returns to INIT; the upward branch does the same with
			// -pullUpOffset and pullUpMax.
			if (pullDistance > 0) {
				if (pullDistance <= pullDownMax
						&& (state == RELEASE_TO_REFRESH || state == SHOW_STATE)) {
					changeState(INIT);

				}
				if (pullDistance >= pullDownMax && state == INIT) {
					// 由done或者下拉刷新状态转变到松开刷新
					changeState(RELEASE_TO_REFRESH);

				}
			} else if (pullUpOffset < 0) {
				// 上拉加载
				if (-pullUpOffset <= pullUpMax
						&& (state == RELEASE_TO_LOAD || state == SHOW_STATE)) {
					// 由松开加载状态转变到done或者上拉加载状态
					changeState(INIT);
				}
				if (-pullUpOffset >= pullUpMax && state == INIT) {
					// 由done或者上拉加载状态转变到松开加载
					changeState(RELEASE_TO_LOAD);

				}
			}

			if (pullDistance + Math.abs(pullUpOffset) > 8) {
				// 防止下拉过程中误触发长按事件和点击事件
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}

			break;

		}
		super.dispatchTouchEvent(ev);

		// super still delivers the event to the children, and returning true keeps the rest of the
		// gesture coming to this layout.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// First layout only: children 0, 1 and 2 must be the header, the Pullable content and the
		// footer, in that order. The thresholds come from the heights of the first child of the
		// header and of the footer, and the load threshold adds 140.
		if (!initialized) {
			headView = getChildAt(0);
			content = getChildAt(1);
			footView = getChildAt(2);
			initialized = true;
			findViews();
			pullDownMax = ((ViewGroup) headView).getChildAt(0)
					.getMeasuredHeight();
			pullUpMax = ((ViewGroup) footView).getChildAt(0).getMeasuredHeight()+140;
		}
		// Example: with a total offset of 50 and a header 300 tall, the header spans -250 to 50,
		// the content starts at 50 and the footer starts right below the content.
		headView.layout(0, (int) (pullDistance + pullUpOffset)
				- headView.getMeasuredHeight(), headView.getMeasuredWidth(),
				(int) (pullDistance + pullUpOffset));
		content.layout(0, (int) (pullDistance + pullUpOffset),
				content.getMeasuredWidth(), (int) (pullDistance + pullUpOffset)
						+ content.getMeasuredHeight());
		footView.layout(0, (int) (pullDistance + pullUpOffset)
				+ content.getMeasuredHeight(), footView.getMeasuredWidth(),
				(int) (pullDistance + pullUpOffset) + content.getMeasuredHeight()
						+ footView.getMeasuredHeight());
	}

	public void setOnRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

}
