/*
 * Inflates the activity tab's layout, starts an animation on the balloon image and turns taps on
 * two other images into screen changes. onCreateView calls initViews, which looks up the three
 * images, registers this fragment as the click listener and starts the animation. onClick then
 * opens either the invitation screen, passing it a page address in the "url" extra, or the video
 * screen, each with a slide-in transition.
 */
package com.milarex.club;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * 活动模块片段
 */
public class ActionFragment extends Fragment implements View.OnClickListener{

	private ImageView invitationImage;		//活动邀请函
	private ImageView qiqiuImage;			//气球图片
	private ImageView videoImage;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.action_invitation:
			//活动邀请函
			Intent aIntent=new Intent(getActivity(), ActionInviteActivity.class);
			// ActionInviteActivity reads this "url" extra in onCreate and loads it into its
			// WebView, so the key must match there.
			aIntent.putExtra("url", "http://im.events.example/index.php?case=archive&act=list&catid=22");
			startActivity(aIntent);
			// Called right after startActivity so the slide animation replaces the default
			// transition for this launch.
			getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
			break;
		case R.id.action_video:
			//现场活动视频内容
			Intent vIntent=new Intent(getActivity(), ActionVideoActivity.class);
			startActivity(vIntent);
			getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化界面元素
	 * @param v
	 */
	private void initViews(View v) {
		invitationImage=(ImageView) v.findViewById(R.id.action_invitation);
		qiqiuImage=(ImageView) v.findViewById(R.id.action_qiqiu);
		videoImage=(ImageView) v.findViewById(R.id.action_video);
		// Only the invitation and video images get this listener; the balloon image is animated
		// but not clickable.
		invitationImage.setOnClickListener(this);
		videoImage.setOnClickListener(this);
		//气球的动画
		Animation anim=AnimationUtils.loadAnimation(getActivity(), R.anim.action_qiqiu);
		qiqiuImage.startAnimation(anim);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, and initViews must run before the view is returned so the
		// listeners and animation are already in place.
		View v=inflater.inflate(R.layout.action_frag, null);
		initViews(v);
		return v;
	}
	
	

}
