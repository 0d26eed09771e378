/*
 * Refresh listener subclass that only holds a reference to the exchange screen.
 */
package com.milarex.club;

class BookCoinExangeHelper extends com.tordatix.article.DelayedRefreshListener {
	final BookCoinExange exchange;

	BookCoinExangeHelper(BookCoinExange exchange) {
		this.exchange = exchange;
	}
}
