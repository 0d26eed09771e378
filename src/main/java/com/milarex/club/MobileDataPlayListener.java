/*
 * Handles the confirm button of the mobile-data prompt. It turns the chosen dataList row into the
 * PlayState parameters the player reads, records the row position and tab name, and opens
 * PlayActivity.
 */
package com.milarex.club;

import android.content.DialogInterface;
import android.content.Intent;

import com.tordatix.net.PlayState;

import java.util.HashMap;
import java.util.Map;

/**
 * Positive button of ActionVideoActivity's mobile-data prompt: plays the video as the Wi-Fi path
 * does.
 */
class MobileDataPlayListener implements DialogInterface.OnClickListener {
	final ActionVideoActivity activity;
	private final int position;

	MobileDataPlayListener(ActionVideoActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		Map item = this.activity.dataList.get(this.position);
		Map params = new HashMap();
		params.put("ArcVideos", "{\"V1\":\"" + (String) item.get("ActivityVideo") + "\"}");
		params.put("ArcUrl", (String) item.get("ActivityDesc"));
		params.put("ArcAudio", "");
		params.put("ArcTitle", (String) item.get("ActivityTitle"));
		// The intent carries no extras, so everything PlayActivity needs must be in PlayState
		// before it starts.
		PlayState.setPosition(this.position);
		PlayState.setParams(params);
		PlayState.setTabName("ActionVideoActivity");
		this.activity.startActivity(new Intent(this.activity, PlayActivity.class));
		this.activity.overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
	}
}
