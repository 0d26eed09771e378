package com.milarex.club;

class AvatarLoadListener2 extends com.a.a.b.f.c {

    final CommentAdapter2 adapter;

    AvatarLoadListener2(CommentAdapter2 adapter) {
        this.adapter = adapter;
    }
}
