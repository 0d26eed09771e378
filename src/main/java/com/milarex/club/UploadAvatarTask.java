/*
 * Uploads the cropped avatar file as a multipart form with the user id and stores the avatar path
 * the server returns. The file path is fixed when the task is created. A missing or absent file
 * ends the task silently, and any other outcome is reported by a toast on the UI thread.
 */
package com.milarex.club;

import com.tordatix.customview.CustomToast;
import com.tordatix.http.MultipartUploader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads the cropped avatar at ResetMessage.savePath, when there is one, and stores the new
 * avatar path.
 */
class UploadAvatarTask extends Thread {
	final ResetMessage activity;
	private final String path;

	UploadAvatarTask(ResetMessage activity) {
		this.activity = activity;
		// Read once, so a later crop on the screen does not change the file this task sends.
		this.path = activity.savePath;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void run() {
		// No path, an empty path or a file that no longer exists ends the task with no request and
		// no toast.
		if (path == null || path.equals("") || !new File(path).exists())
			return;
		Map params = new HashMap();
		params.put("username", activity.sp.getString("userid", ""));
		Map files = new HashMap();
		files.put("avatar", new File(path));
		try {
			String result = MultipartUploader.upload(
					"http://im.app-service.example/index.php?case=user&act=uploadAvatar", params, files);
			JSONObject json = new JSONObject(result);
			if (json.getString("Status").equals("Success")) {
				// Only the server's answer updates "useravatar", so the stored path never points
				// to a file that failed to upload.
				activity.sp.edit().putString("useravatar", json.getString("useravatar")).commit();
				showMessage("头像上传成功");
			} else {
				showMessage("头像上传失败");
			}
		} catch (Exception e) {
			showMessage("头像上传失败");
		}
	}

	private void showMessage(final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new CustomToast(activity).buildToast(msg).show();
			}
		});
	}
}
