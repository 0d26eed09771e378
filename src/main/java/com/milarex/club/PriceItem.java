package com.milarex.club;

/**
 * One membership level of the price list: PriceID, PriceBrief and Price.
 */
class PriceItem {
	final RenewActivity activity;
	private String id;
	private String brief;
	private long price;

	PriceItem(RenewActivity activity) {
		this.activity = activity;
	}

	String getId() {
		return id;
	}

	void setId(String id) {
		this.id = id;
	}

	void setBrief(String brief) {
		this.brief = brief;
	}

	long getPrice() {
		return price;
	}

	void setPrice(long price) {
		this.price = price;
	}
}
