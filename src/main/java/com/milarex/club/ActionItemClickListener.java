/*
 * Click handler for one notice row: it opens ActionInviteActivity with that row's "url" entry and
 * slides the new screen in from the right.
 */
package com.milarex.club;

import android.content.Intent;
import android.view.View;

import java.util.Map;

class ActionItemClickListener implements View.OnClickListener {
	private final int position;
	final NoticeAdapter owner;

	ActionItemClickListener(NoticeAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// The adapter's owner supplies the context, the notices list and the start call; the row
		// is looked up at click time by the position bound when the row was drawn.
		Intent intent = new Intent(this.owner.owner.getActivity(),
				ActionInviteActivity.class);
		intent
				.putExtra("url",
						(String) ((Map) this.owner.owner.notices
								.get(this.position)).get("url"));
		this.owner.owner.startActivity(intent);
		this.owner.owner.getActivity().overridePendingTransition(
				R.anim.activity_right_coming, R.anim.activity_right_out);
	}
}
