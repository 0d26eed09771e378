/*
 * Handles taps on the share list: row 0 shares to a friend and row 1 to the timeline. When the
 * source is ActionActivity it asks the popup's handler to share at once. For any other source it
 * first starts a thread that fetches the thumbnail, and that thread then posts the share message.
 */
package com.tordatix.customview;

import android.view.View;
import android.widget.AdapterView;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
    ShareItemClickListener(SharePopup sharePopup, String source) {
        this.sharePopup = sharePopup;
        this.source = source;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (position) {
            case 0: {// 好友
                // ActionActivity 使用本地图标，直接分享
                if (source.equals("ActionActivity")) {
                    sharePopup.handler.sendEmptyMessage(18);
                } else {
                    new ThumbnailLoadThread(this).start();
                }
                break;
            }

            case 1: {// 朋友圈
                if (source.equals("ActionActivity")) {
                    sharePopup.handler.sendEmptyMessage(19);
                } else {
                    new RecyclingThumbnailThread(this).start();
                }
                break;
            }
            // Rows past the second do nothing.
            default:
                break;
        }
    }

    private final String source;
    final SharePopup sharePopup;
}
