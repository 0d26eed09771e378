/*
 * Dialog button handler that writes the activity's QR code bitmap to its file through
 * storeQrcodeImg. It then broadcasts a media scan for that file URI so the media store indexes the
 * image, and reports either outcome by toast.
 */
package com.milarex.club;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class SaveQrcodeClickListener implements DialogInterface.OnClickListener {
	final WebViewActivity activity;
	SaveQrcodeClickListener(WebViewActivity activity) {
		this.activity = activity;    
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.storeQrcodeImg(activity.file, activity.bitmap)) {
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.parse("file://"
					+ activity.file.getPath()));
			activity.sendBroadcast(intent);
			activity.showToast("图片成功保存在sdcard/CelebrityRead/qrCodeIcon/目录下");
		} else {
			activity.showToast("保存失败");
		}

	}
}
