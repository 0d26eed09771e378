/*
 * Avatar loading listener that keeps SimpleImageLoadingListener's default callbacks and only holds
 * its adapter.
 */
package com.milarex.club;

class CommentListAvatarListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    final CommentListAdapter adapter;

    CommentListAvatarListener(CommentListAdapter adapter) {
        this.adapter = adapter;
    }
}
