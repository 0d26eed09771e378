package com.milarex.club;

class ActionVideoImageListener extends com.a.a.b.f.c {
	final ActionVideoAdapter adapter;
	ActionVideoImageListener(ActionVideoAdapter adapter) {
		this.adapter = adapter;
	}
	
}
