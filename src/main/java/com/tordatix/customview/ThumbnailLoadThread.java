/*
 * Downloads the share image on a background thread and stores an 80x80 scaled copy as the popup's
 * thumbnail. It then posts 18 to the popup's handler on success, or 17 on any failure.
 */
package com.tordatix.customview;

import android.graphics.Bitmap;

import com.tordatix.http.HttpUtil;

class ThumbnailLoadThread extends Thread {

    ThumbnailLoadThread(ShareItemClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        try {

            Bitmap bitmap = HttpUtil.getBitmap(listener.sharePopup.imageUrl);
            listener.sharePopup.thumbnail = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
            if (listener.sharePopup.thumbnail == null) {
                listener.sharePopup.handler.sendEmptyMessage(17);
            } else {
                listener.sharePopup.handler.sendEmptyMessage(18);
            }

        } catch (Exception e) {
            // A failed download or scaling clears any earlier thumbnail before reporting the
            // failure.
            listener.sharePopup.thumbnail = null;
            listener.sharePopup.handler.sendEmptyMessage(17);
        }
    }

    final ShareItemClickListener listener;
}
