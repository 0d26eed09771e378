/*
 * Turns the loader and click messages into user actions on the handler's thread. When WeChat is
 * not installed, every message just shows an install prompt. Otherwise 17 shows a failure toast,
 * 18 shares to a friend and 19 shares to the timeline.
 */
package com.tordatix.customview;

import android.os.Handler;
import android.os.Message;

/**
 * 处理缩略图获取结果并发起分享
 */
class ShareResultHandler extends Handler {
    ShareResultHandler(SharePopup sharePopup) {
        this.sharePopup = sharePopup;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!sharePopup.wxApi.isWXAppInstalled()) {
            sharePopup.showToast("请先安装微信客户端");
        } else {
            // Any other what value is ignored.
            switch (msg.what) {
                case 17:// 图片获取失败
                    sharePopup.showToast("图像获取失败");
                    break;

                case 18:// 好友
                    sharePopup.shareToWeixin(0);
                    break;

                case 19:// 朋友圈
                    sharePopup.shareToWeixin(1);
                    break;
            }
        }
    }
    final SharePopup sharePopup;
}
