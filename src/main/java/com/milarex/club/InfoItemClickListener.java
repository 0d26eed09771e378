/*
 * Dialog button handler that opens PlayActivity for one InformationFragment item. The item's map,
 * its position and the tab name go into PlayState first, and the fragment itself starts the screen
 * with request code 101 so the result comes back to the fragment.
 */
package com.milarex.club;

import android.content.DialogInterface;
import android.content.Intent;

import com.tordatix.net.PlayState;

import java.util.Map;

class InfoItemClickListener implements DialogInterface.OnClickListener {
	private final int position;
	final InformationFragment owner;

	InfoItemClickListener(InformationFragment owner,
			int position) {
		this.owner = owner;
		this.position = position;
	}

	/**
	 * The which argument is never read, so any button of the dialog opens the item.
	 */
	public void onClick(DialogInterface dialog, int which) {
		PlayState.setPosition(position);
		PlayState.setParams(((Map) this.owner.items.get(position)));
		PlayState.setTabName("InformationFragment");
		Intent intent = new Intent(this.owner.getActivity(),
				PlayActivity.class);
		this.owner.startActivityForResult(intent, 101);
		this.owner.getActivity().overridePendingTransition(
				R.anim.activity_right_coming, R.anim.activity_right_out);
	}
}
