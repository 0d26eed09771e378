/*
 * Click handler for a favorites row's cancel button; it starts a CancelCollectThread for the bound
 * row so the network request stays off the UI thread.
 */
package com.milarex.club;

import android.view.View;

class CancelCollectListener implements View.OnClickListener {
	final CollectAdapter adapter;
	private final int position;

	CancelCollectListener(CollectAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		new CancelCollectThread(this, this.position).start();
	}
}
