package com.tordatix.customview;

import android.view.View;

/**
 * 取消按钮
 */
class CancelClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        sharePopup.popup.dismiss();
        // Clearing the field makes the next show build a new window.
        sharePopup.popup = null;
    }

    final SharePopup sharePopup;

    CancelClickListener(SharePopup sharePopup) {
        this.sharePopup = sharePopup;
    }
}
