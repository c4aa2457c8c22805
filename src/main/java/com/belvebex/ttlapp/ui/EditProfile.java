/*
 * Lets the signed-in user edit nickname, real name, gender, birthday and avatar, then saves them
 * to the server. onCreate loads the stored UserInfo and shows it. The gender dialog, the date
 * picker and the camera or album result only change local fields and views, and a picked avatar is
 * written to a file whose name is kept in avatarName. save() runs on a worker thread: it uploads
 * that file if there is one, submits the profile through DataService, rewrites the stored user on
 * success, and reports back through handler messages so all dialog and view work stays on the main
 * thread.
 */
package com.belvebex.ttlapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.HttpUpload;
import com.belvebex.ttlapp.util.SharedPreferencesUtil;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.SexSelectDialog;
import com.belvebex.ttlapp.view.VideoSelectDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;

/**
 * 编辑资料
 */
@SuppressLint("HandlerLeak")
public class EditProfile extends Activity implements View.OnClickListener {

	/**
	 * Message codes for handler; the worker in save() always sends SHOW_DIALOG first and
	 * CLOSE_DIALOG last.
	 */
	private static final int SHOW_DIALOG = 0;
	private static final int CLOSE_DIALOG = 1;
	private static final int SAVE_SUCCESS = 2;
	private static final int SAVE_FAIL = 3;
	/**
	 * Request codes passed to startActivityForResult and told apart again in onActivityResult.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int ALBUM_REQUEST_CODE = 2;
	/**
	 * Indexed by the gender code: 0, 1 and 2 map to the three labels, so any gender value used
	 * with it must lie in that range.
	 */
	private static final String[] GENDERS = { "保密", "男", "女" };

	private Context context;
	private ImageView top_lift_back_editprofile, user_img;
	private TextView top_right_btn_usercenter, user_gender, shengri, phone_number;
	private RelativeLayout user_img_relative;
	private EditText user_name, name;
	private MyProgressDialog mDialog;
	private VideoSelectDialog photoDialog;
	private SexSelectDialog sexDialog;
	private UserInfo userInfo;
	/**
	 * Gender code chosen so far; it starts as the stored value and is sent as is by save().
	 */
	private int gender;
	/** 头像保存路径 */
	private String mFilePath;
	/** 新选的头像文件名，未修改为 null */
	private String avatarName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile);
		context = this;
		// Directory used both to read the current avatar and to store a newly picked one.
		mFilePath = getString(R.string._sdcard_tTLapp_imgs_);
		// initPage dereferences this at once, so a stored user must exist before this screen
		// opens.
		userInfo = UserService.getUsedUser(context);
		initPage();
		Utils.addActivity(this);
	}

	private void initPage() {
		top_lift_back_editprofile = (ImageView) findViewById(R.id.top_lift_back_editprofile);
		top_right_btn_usercenter = (TextView) findViewById(R.id.top_right_btn_usercenter);
		user_img_relative = (RelativeLayout) findViewById(R.id.user_img_relative);
		user_img = (ImageView) findViewById(R.id.user_img);
		user_name = (EditText) findViewById(R.id.user_name);
		name = (EditText) findViewById(R.id.name);
		user_gender = (TextView) findViewById(R.id.user_gender);
		shengri = (TextView) findViewById(R.id.shengri);
		phone_number = (TextView) findViewById(R.id.phone_number);

		user_name.setText(userInfo.getUserName());
		name.setText(userInfo.getName());
		gender = userInfo.getGender();
		user_gender.setText(GENDERS[gender]);
		shengri.setText(userInfo.getBirthday());
		phone_number.setText(userInfo.getMobile());
		// Shows the avatar file named by Constant.avatar if it decodes; otherwise the layout's
		// default image stays.
		Bitmap bitmap = BitmapFactory.decodeFile(mFilePath + Constant.avatar);
		if (bitmap != null) {
			user_img.setImageBitmap(bitmap);
		}

		top_lift_back_editprofile.setOnClickListener(this);
		top_right_btn_usercenter.setOnClickListener(this);
		user_img_relative.setOnClickListener(this);
		user_gender.setOnClickListener(this);
		shengri.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_lift_back_editprofile:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.top_right_btn_usercenter:// 保存
			save();
			break;
		case R.id.user_img_relative:// 头像
			// The listener slots line up with the names: the first button takes a photo, the
			// second opens the album.
			View.OnClickListener[] listeners = { photoByCamera, photoByAlbum };
			String[] names = { "拍照", "本地相册" };
			photoDialog = new VideoSelectDialog(context, R.style.MyDialog,
					"选择头像", names, listeners);
			photoDialog.getWindow().setGravity(Gravity.BOTTOM);
			photoDialog.show();
			break;
		case R.id.user_gender:// 性别
			// Buttons list 男, 女, 保密 in that order, so they carry codes 1, 2 and 0; tapping the
			// third, for example, sets gender to 0 and shows GENDERS[0].
			View.OnClickListener[] sexListeners = { sexListener(1),
					sexListener(2), sexListener(0) };
			String[] sexNames = { "男", "女", "保密" };
			sexDialog = new SexSelectDialog(context, R.style.MyDialog, "性别",
					sexNames, sexListeners);
			sexDialog.show();
			break;
		case R.id.shengri:// 生日
			// The picker opens at today's date, not at the birthday already shown.
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months start at 0, hence month + 1; month 0 and day 5 are written
					// as -01-05 after the year.
					shengri.setText(String.format("%d-%02d-%02d", year, month + 1, day));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one listener per gender code; the code is captured so each button sets its own value.
	 */
	private View.OnClickListener sexListener(final int sex) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sexDialog.dismiss();
				gender = sex;
				user_gender.setText(GENDERS[sex]);
			}
		};
	}

	/** 拍照 */
	private View.OnClickListener photoByCamera = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			photoDialog.dismiss();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, CAMERA_REQUEST_CODE);
		}
	};

	/** 本地相册 */
	private View.OnClickListener photoByAlbum = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			photoDialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, ALBUM_REQUEST_CODE);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results with no intent leave the shown avatar and avatarName
		// untouched.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			if (requestCode == CAMERA_REQUEST_CODE) {
				// The camera intent names no output file, so only the small bitmap in the "data"
				// extra is used.
				bitmap = (Bitmap) data.getExtras().get("data");
			} else if (requestCode == ALBUM_REQUEST_CODE) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			if (bitmap == null) {
				Utils.showToast(context, "", "获取图片失败", "", 0);
				return;
			}
			// 存为本地头像文件
			String fileName = System.currentTimeMillis() + ".jpg";
			File dir = new File(mFilePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(new File(mFilePath, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			// Set only after the file is written, so save() uploads only a picture that exists on
			// disk; an exception before this leaves avatarName as it was.
			avatarName = fileName;
			user_img.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 保存资料 */
	private void save() {
		// Fields are read on the main thread before the worker starts, since views are not touched
		// from the worker.
		final String username = user_name.getText().toString().trim();
		final String realName = name.getText().toString().trim();
		final String birthday = shengri.getText().toString().trim();
		// An empty nickname stops here, before any network check or dialog.
		if (username.length() == 0) {
			Utils.showToast(context, "", "请输入昵称", "", 0);
			return;
		}
		if (!Utils.checkNetwork(context)) {
			Utils.showToast(context, "", "当前没有网络", "", 0);
			return;
		}
		Utils.closeKeyword(context, user_name);
		new Thread() {
			@Override
			public void run() {
				// CLOSE_DIALOG in finally is sent on every path, including the early return after
				// a failed upload.
				handler.sendEmptyMessage(SHOW_DIALOG);
				try {
					// Stays empty when no new avatar was picked, and that empty value is then
					// passed to getuserInfo.
					String avatarUrl = "";
					if (avatarName != null) {// 上传新头像
						avatarUrl = HttpUpload.uploadFile(mFilePath + avatarName,
								Constant.uploadUrl, "filedata");
						if (avatarUrl == null || avatarUrl.length() == 0) {
							Constant.error_prompt = "头像上传失败";
							handler.sendEmptyMessage(SAVE_FAIL);
							return;
						}
					}
					String result = DataService.getuserInfo(context, avatarUrl,
							username, realName, gender, birthday);
					// Only a result string equal to "100" counts as success; anything else,
					// including null, goes to SAVE_FAIL.
					if ("100".equals(result)) {
						userInfo.setUserName(username);
						userInfo.setName(realName);
						userInfo.setGender(gender);
						userInfo.setBirthday(birthday);
						if (avatarUrl.length() > 0) {
							userInfo.setAvatar(avatarUrl);
						}
						// The stored user is replaced wholesale: all rows are deleted, then the
						// updated record is added.
						UserService.deleteAll(context);
						UserService.addUserInfo(context, userInfo);
						// Sent before CLOSE_DIALOG, so the handler finishes the screen first and
						// dismisses the dialog afterwards.
						handler.sendEmptyMessage(SAVE_SUCCESS);
					} else {
						handler.sendEmptyMessage(SAVE_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SAVE_FAIL);
				} finally {
					handler.sendEmptyMessage(CLOSE_DIALOG);
				}
			}
		}.start();
	}

	/**
	 * Created during construction on the main thread, so messages sent from the worker are handled
	 * there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_DIALOG:
				mDialog = new MyProgressDialog(context,
						R.style.CustomProgressDialog, "正在提交...", false);
				mDialog.show();
				break;
			case CLOSE_DIALOG:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			case SAVE_SUCCESS:
				// Points Constant.avatar and the stored "avatar" preference at the new file so
				// other screens and the next initPage load it.
				if (avatarName != null) {// 个人中心重新读取头像
					Constant.avatar = avatarName;
					SharedPreferencesUtil.setParameter(context, "avatar", avatarName);
				}
				// The "EditName" broadcast tells receivers that profile data changed.
				sendBroadcast(new Intent("EditName"));
				Utils.showToast(context, "", "保存成功", "", 0);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
			case SAVE_FAIL:
				// Error codes 301 to 309 hand the account to Utils.removeAccount; otherwise a
				// pending error_prompt is shown once and cleared so it does not reappear on a
				// later failure.
				if (Constant.error_code > 300 && Constant.error_code < 310) {
					Utils.removeAccount(EditProfile.this);
				} else if (Constant.error_prompt.length() > 0) {
					Utils.showToast(context, "", Constant.error_prompt, "", 0);
					Constant.error_prompt = "";
				} else {
					Utils.showToast(context, "保存", "失败", "", 0);
				}
				break;
			default:
				break;
			}
		}
	};
}
