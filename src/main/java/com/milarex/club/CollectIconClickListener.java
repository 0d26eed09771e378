/*
 * Opens PlayActivity for the favorites row whose image was tapped, with the same steps as the
 * content and title listeners: the row goes into PlayState's static state first.
 */
package com.milarex.club;

import android.content.Intent;
import android.view.View;

import com.tordatix.net.PlayState;

import java.util.Map;

class CollectIconClickListener implements View.OnClickListener {
	final CollectAdapter adapter;
	private final int position;

	CollectIconClickListener(CollectAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		PlayState.setTabName("collectActivity");
		PlayState
				.setParams((Map) adapter.activity.items
						.get(position));
		// The position is the one bound when the row was last drawn, so the list must not have
		// shrunk since the last refresh.
		PlayState.setPosition(position);
		Intent intent = new Intent(adapter.activity,
				PlayActivity.class);
		adapter.activity.startActivityForResult(intent, 100);
		this.adapter.activity.overridePendingTransition(
				R.anim.activity_right_coming, R.anim.activity_right_out);
	}
}
