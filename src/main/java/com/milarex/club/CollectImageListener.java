package com.milarex.club;

class CollectImageListener extends com.a.a.b.f.c {
	final CollectAdapter adapter;

	CollectImageListener(CollectAdapter adapter) {
		this.adapter = adapter;
	}
}
