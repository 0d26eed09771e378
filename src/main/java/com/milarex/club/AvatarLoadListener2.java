package com.milarex.club;

class AvatarLoadListener2 extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    final CommentAdapter2 adapter;

    AvatarLoadListener2(CommentAdapter2 adapter) {
        this.adapter = adapter;
    }
}
