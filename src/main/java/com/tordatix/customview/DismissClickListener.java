package com.tordatix.customview;

import android.view.View;

/**
 * popup空白区域单击关闭
 */
class DismissClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Only dismisses; show reuses the same window.
        sharePopup.popup.dismiss();
    }

    final SharePopup sharePopup;

    DismissClickListener(SharePopup sharePopup) {
        this.sharePopup = sharePopup;
    }
}
