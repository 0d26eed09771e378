package com.milarex.club;

class MyActionImageListener extends com.a.a.b.f.c {
	final MyActionAdapter adapter;

	MyActionImageListener(MyActionAdapter adapter) {
		this.adapter = adapter;
	}
}
