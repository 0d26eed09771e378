package com.milarex.club;

/**
 * Loads the price list off the UI thread; RenewActivity.loadPrices does the request.
 */
class FetchPricesThread extends Thread {
	final RenewActivity activity;

	FetchPricesThread(RenewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadPrices("json");
	}
}
