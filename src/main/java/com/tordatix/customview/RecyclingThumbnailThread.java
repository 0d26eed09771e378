/*
 * Downloads the share image on a background thread and stores an 80x80 scaled copy as the popup's
 * thumbnail. It then recycles the full-size bitmap and posts 19 to the popup's handler, or 17 when
 * anything fails.
 */
package com.tordatix.customview;

import android.graphics.Bitmap;

import com.tordatix.http.HttpUtil;

class RecyclingThumbnailThread extends Thread {

    RecyclingThumbnailThread(ShareItemClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        try {

            Bitmap bitmap = HttpUtil.getBitmap(listener.sharePopup.imageUrl);
            listener.sharePopup.thumbnail = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
            // 尺寸相同时createScaledBitmap会直接返回原图
            if (bitmap != listener.sharePopup.thumbnail) {
                // Only the original is recycled; the scaled copy stays in use as the thumbnail.
                bitmap.recycle();
            }
            if (listener.sharePopup.thumbnail == null) {
                listener.sharePopup.handler.sendEmptyMessage(17);
            } else {
                listener.sharePopup.handler.sendEmptyMessage(19);
            }

        } catch (Exception e) {
            // Any exception from the download or the scaling clears the thumbnail and reports
            // failure.
            listener.sharePopup.thumbnail = null;
            listener.sharePopup.handler.sendEmptyMessage(17);
        }
    }

    final ShareItemClickListener listener;
}
