/*
 * Handles the confirm button of the share-result dialog by closing the activity that showed it and
 * playing the left slide-out animation.
 */
package com.milarex.club.wxapi;

import android.content.DialogInterface;

import com.milarex.club.R;

class ResultDialogListener implements DialogInterface.OnClickListener {

	final WXEntryActivity activity;

	ResultDialogListener(WXEntryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.finish();
		activity.overridePendingTransition(R.anim.activity_left_coming, R.anim.activity_left_out);
	}

}
