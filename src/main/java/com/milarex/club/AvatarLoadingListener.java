/*
 * Image loading listener that keeps the default callbacks of SimpleImageLoadingListener and only
 * holds a ResetMessage activity.
 */
package com.milarex.club;

class AvatarLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    final ResetMessage activity;

    AvatarLoadingListener(ResetMessage activity) {
        this.activity = activity;
    }
}
