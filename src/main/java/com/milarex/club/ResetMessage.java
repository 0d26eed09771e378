/*
 * Lets the user edit their nickname, sex, email and avatar, seeding the screen from the
 * "loginuser" SharedPreferences. Nickname and email edits go to ChangeMessage through request
 * codes 201 and 203, with results read back from the AppState title and subtitle. Sex is picked in
 * a single-choice dialog. An avatar comes from the gallery or the camera, passes through the
 * system crop intent and is written to external storage. Tapping top_yes starts UploadAvatarTask,
 * and starts UpdateUserInfoTask only when the shown values differ from the stored ones.
 */
package com.milarex.club;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordatix.customview.CustomToast;
import com.tordatix.customview.RoundImageView;
import com.tordatix.net.AppState;

import java.io.File;
import java.io.FileOutputStream;

public class ResetMessage extends Activity implements View.OnClickListener {

	/**
	 * Holds the stored profile ("username", "useremail", "usersex", "usernumber", "useravatar"),
	 * read when the screen opens and again on confirm to detect changes.
	 */
	SharedPreferences sp;

	private RoundImageView imgField;
	private RelativeLayout headLayout;
	private RelativeLayout nichengLayout;
	private RelativeLayout xingbieLayout;
	private RelativeLayout youxiangLayout;

	private ImageView back;
	private TextView title;

	TextView nicknameText, sexText, emailText;

	private CustomToast loadingDialog;

	/**
	 * Shared ImageLoader singleton, used for the avatar load in initView.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * 设置的头像路径
	 * */
	String savePath = "";

	boolean isModifyNicheng = false;

	boolean isModifyEmail = false;
	/**
	 * 用户的性别 0是保密
	 * */
	int sex = 0;

	/**
	 * initView reads sp, so sp must be assigned before it is called.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_message);
		// The translucent status bar and the red tint are only applied on API 19 and above; older
		// devices keep the default bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.parseColor("#d33c35"));
		}

		sp = getSharedPreferences("loginuser", MODE_PRIVATE);

		loadingDialog = new CustomToast(this);

		initView();
	}

	private void initView() {

		nicknameText = (TextView) findViewById(R.id.reset_nichengtext);
		sexText = (TextView) findViewById(R.id.reset_sextext);
		emailText = (TextView) findViewById(R.id.reset_emailtext);
		nicknameText.setText(sp.getString("username", ""));
		emailText.setText(sp.getString("useremail", ""));
		// A stored sex of 0, 1 or 2 maps to the label 保密, 男 or 女; any other value leaves sexText
		// at its layout default.
		int userSex = sp.getInt("usersex", 0);
		switch (userSex) {
		case 0:
			sexText.setText("保密");
			break;
		case 1:
			sexText.setText("男");
			break;
		case 2:
			sexText.setText("女");
			break;

		}
		// Seeds AppState with the stored values; onActivityResult later reads the title and
		// subtitle to pick up edits.
		AppState.setTitle(sp.getString("username", ""));
		AppState.setFontSize(sp.getInt("usersex", 0));
		AppState.setSubtitle(sp.getString("useremail", ""));

		back = (ImageView) findViewById(R.id.top_yes);
		title = (TextView) findViewById(R.id.top_title);

		headLayout = (RelativeLayout) findViewById(R.id.reset_headlay);
		nichengLayout = (RelativeLayout) findViewById(R.id.reset_nicheng);
		xingbieLayout = (RelativeLayout) findViewById(R.id.reset_sex);
		youxiangLayout = (RelativeLayout) findViewById(R.id.reset_emaillay);

		imgField = (RoundImageView) findViewById(R.id.reset_fece);

		// The top title shows the account number, e.g. "ID:10023" for a stored usernumber of
		// "10023".
		title.setText("ID:" + sp.getString("usernumber", ""));

		// With no stored "useravatar", the relative path images/head.png is appended to the base
		// address.
		imageLoader.displayImage("http://im.reader.example/"
				+ sp.getString("useravatar", "images/head.png"), imgField, null, new AvatarLoadingListener(this));

		headLayout.setOnClickListener(this);
		nichengLayout.setOnClickListener(this);
		xingbieLayout.setOnClickListener(this);
		youxiangLayout.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click and only filled in by the branches that start
		// ChangeMessage.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.top_yes:

			String nickname = nicknameText.getText().toString();
			String sexLabel = sexText.getText().toString();
			String email = emailText.getText().toString();
			// Converts the shown label back to the stored code, so the comparison below works on
			// ints: "女" gives sex = 2.
			if (sexLabel.equals("男")) {
				sex = 1;
			} else if (sexLabel.equals("女")) {
				sex = 2;
			} else {
				sex = 0;
			}

			// Runs on every confirm, whether or not a new avatar was chosen.
			new UploadAvatarTask(this).start();

			// The info task starts only if at least one of nickname, email or sex differs from sp;
			// unchanged values start no request.
			if (!sp.getString("username", "").equals(nickname)
					|| !sp.getString("useremail", "").equals(email)
					|| !(sp.getInt("usersex", 0) == sex)) {

				new UpdateUserInfoTask(this, nickname, email).start();
			}

			break;
		case R.id.reset_headlay:
			showAlbumDialog();
			break;
		case R.id.reset_nicheng:
			intent.setClass(this, ChangeMessage.class);
			intent.putExtra("tag", "nicheng");
			startActivityForResult(intent, 201);
			overridePendingTransition(R.anim.activity_right_coming,
					R.anim.activity_right_out);
			break;
		case R.id.reset_sex:// 0保密,1男，2女
			// This local sex only picks the dialog's preselected row; the sex field is set only on
			// confirm.
			int sex = 0;
			if (sexText.getText().toString().equals("男")) {
				sex = 1;
			} else if (sexText.getText().toString().equals("女")) {
				sex = 2;
			} else {
				sex = 0;
			}
			// Choosing a row updates sexText at once; nothing is saved until top_yes is tapped.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择性别");

			// 指定下拉列表的显示数据
			final String[] sexs = { "保密", "男", "女" };
			// 设置一个下拉的列表选择项
			builder.setSingleChoiceItems(sexs, sex,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								sexText.setText("保密");
								break;
							case 1:
								sexText.setText("男");
								break;
							case 2:
								sexText.setText("女");
								break;
							}
						}
					});
			// A null listener on the positive button just dismisses the dialog.
			builder.setPositiveButton("确定", null);
			builder.show();
			break;
		case R.id.reset_emaillay:
			intent.setClass(this, ChangeMessage.class);
			intent.putExtra("tag", "youxiang");
			startActivityForResult(intent, 203);
			overridePendingTransition(R.anim.activity_right_coming,
					R.anim.activity_right_out);
			break;

		}

	}

	/*** 头像名称 */
	private static final String IMAGE_FILE_NAME = "mrTempAvatar.jpg";

	/**
	 * 选择头像来源：本地图片或拍照
	 */
	private void showAlbumDialog() {
		// Item index 0 opens the gallery and index 1 the camera, matching the which checks below.
		String[] items = new String[] { "选择本地图片", "拍照" };
		new AlertDialog.Builder(this).setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 判断存储卡是否可用，存储照片文件
						if (which == 1) {

							// The camera writes its full-size photo into DCIM/mrTempAvatar.jpg via
							// EXTRA_OUTPUT, so the result intent is not needed to find the image.
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 用户新修改的头像的路径
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								File file = Environment
										.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
								File tempFile = new File(file, IMAGE_FILE_NAME);
								savePath = Uri.fromFile(tempFile).toString();
								savePath = savePath.substring(7,
										savePath.length());

								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(tempFile));
								// Request codes 1 and 0 here must equal SELECT_PIC_BY_TAKE_PHOTO
								// and SELECT_PIC_BY_PICK_PHOTO, which onActivityResult switches
								// on.
								startActivityForResult(intent, SELECT_PIC_BY_TAKE_PHOTO);

							} else {
								showMessage("没有存储卡，无法存储图片");
							}
						} else if (which == 0) {

							// The picked image's URI comes back in data.getData(), which
							// onActivityResult passes to cropImage.
							Intent intent = new Intent(Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/*** 使用照相机拍照获取图片 */
	public static final int SELECT_PIC_BY_TAKE_PHOTO = 1;
	/*** 使用相册中的图片 */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 0;
	/*** 调用 切割 */
	private static final int CROP_PHOTO = 2;

	/**
	 * 启动系统裁剪，裁剪为 500x500 的正方形
	 */
	public void cropImage(Uri uri) {

		// Asks a crop activity for a 1:1 selection scaled to 500x500 pixels, e.g. a 1200x800 photo
		// is cut to a square region and resized.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);

		// return-data makes the crop activity put the Bitmap in the "data" extra, which
		// saveCropResult reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_PHOTO); // 启动裁剪程序
		overridePendingTransition(R.anim.activity_right_coming,
				R.anim.activity_right_out);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从修改信息页面返回
		if (requestCode == 201) {
			// Runs for any result code, including a cancel, and takes whatever AppState's title
			// holds; an empty title leaves the nickname as it was.
			if (AppState.getTitle().equals("") || AppState.getTitle() == null) {
				// 没有修改昵称
			} else {
				nicknameText.setText(AppState.getTitle());
			}
			// Clearing the title stops a later return from showing the same value again.
			AppState.setTitle("");
		} else if (requestCode == 203) {
			if (AppState.getSubtitle().equals("")
					|| AppState.getSubtitle() == null) {
				// 没有修改邮箱
			} else {
				emailText.setText(AppState.getSubtitle());
			}
			AppState.setSubtitle("");
		}

		// Codes 201 and 203 match no case here, so only the picture steps 0, 1 and 2 reach the
		// switch.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case SELECT_PIC_BY_PICK_PHOTO:
				Uri uri = data.getData();
				cropImage(uri);
				break;
			case SELECT_PIC_BY_TAKE_PHOTO:

				// The photo path is rebuilt from DCIM, the same file the camera intent was told to
				// write.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File file = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

					File tempFile = new File(file, IMAGE_FILE_NAME);
					savePath = Uri.fromFile(tempFile).toString();
					savePath = savePath.substring(7, savePath.length());

					cropImage(Uri.fromFile(tempFile));

				} else {
					showMessage("没有存储卡，无法存储图片");
				}
				break;
			case CROP_PHOTO:

				// The crop result is saved only when an intent came back.
				if (data != null) {
					saveCropResult(data);
				}
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 切割之后的图片获得并且保存再本地
	private void saveCropResult(Intent data) {
		// A missing extras bundle skips both the preview and the file write.
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The 500x500 Bitmap from the crop activity, shown at once in the round image view.
			Bitmap photo = extras.getParcelable("data");
			// 将得到的bitmap赋给新的drawablebitmap
			BitmapDrawable drawable = new BitmapDrawable(getResources(), photo);
			// 设置显示的图片
			imgField.setImageDrawable(drawable);

			try {
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath();

				// The avatar is kept under CelebrityRead/headIcon on external storage; mkdirs
				// creates any missing folders.
				String headPath = "/CelebrityRead/headIcon/";
				String filePath = path + headPath;
				File fileDir = new File(filePath);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// A fixed name, so each new crop overwrites the previous one.
				filePath = filePath + "mrTempAvatar.jpg";
				File file = new File(filePath);
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream out = null;
				out = new FileOutputStream(file);
				// Quality 100 writes the JPEG with the least compression.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				// savePath points at the saved file only after the write finishes; if an exception
				// is thrown, it keeps its earlier value.
				savePath = filePath;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cancels any toast still shown before building the new one, so messages do not pile up.
	 */
	private void showMessage(String string) {
		loadingDialog.cancel();
		loadingDialog.buildToast(string).show();
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit and keeps the other window flags.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onBackPressed() {
		// Plays the left-slide animation on the way out, the reverse of the right-slide used when
		// opening ChangeMessage.
		super.onBackPressed();

		finish();
		overridePendingTransition(R.anim.activity_left_coming,
				R.anim.activity_left_out);
	}

	/**
	 * handleMessage is empty, so any message sent to this handler has no effect.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {

		}

	};

}
