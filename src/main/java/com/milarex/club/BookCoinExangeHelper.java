package com.milarex.club;

class BookCoinExangeHelper extends com.tordatix.article.RefreshListener {
	final BookCoinExange exchange;

	BookCoinExangeHelper(BookCoinExange exchange) {
		this.exchange = exchange;
	}
}
