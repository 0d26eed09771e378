package com.milarex.club;

class ActionImageListener extends com.a.a.b.f.c {
	final NoticeAdapter owner;
	
	ActionImageListener(NoticeAdapter owner) {
		this.owner = owner;
	}
}
