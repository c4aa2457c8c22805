/*
 * Shows the user settings screen: it binds the layout rows to navigation, starts a background
 * fetch that stores the latest version info in Constant.versionInfo, and keeps the push switch,
 * Constant.isPush and the PushAgent in step. Logging out goes through a confirm dialog whose
 * listener deletes the stored user and the cached avatar file and resets the shared counters in
 * Constant. The update row reads Constant.versionInfo at click time, so it sees a fetch that
 * finished after the screen opened. All state shared with other screens lives in static Constant
 * fields.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.model.VersionInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.SlipButton;
import com.belvebex.ttlapp.util.UpdateVersionService;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyConfirmDialog;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;

public class UserSettings extends Activity implements View.OnClickListener {

	private MyConfirmDialog confirmDialog;
	private RelativeLayout about_us, change_pwd, feedback, invitation, update_version;

	private TextView log_out_and_log_in;

	private ImageView top_lift_back_usersetting;

	private SlipButton slipButton, PushButton;

	private final int FAIL = 1;
	private final int SUCCESS = 2;
	private final int CANLCEL = 3;

	private PushAgent mPushAgent;
	private VersionInfo versionInfo;
	/**
	 * Directory of cached images on external storage; removeAccoun appends Constant.avatar to it
	 * to delete the avatar file.
	 */
	private String mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/JMAPP/imgs/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_setting);

		ShareSDK.initSDK(this);
		// The fetch runs on its own thread, so initPage below may still see the previous
		// Constant.versionInfo, or null.
		getVersionInfo();
		initPage();

		mPushAgent = PushAgent.getInstance(this);
		if (Constant.isPush) {// 用户关掉的推送不再打开
			mPushAgent.enable();
		}

	}

	public void initPage() {

		slipButton = (SlipButton) findViewById(R.id.slipButton);
		PushButton = (SlipButton) findViewById(R.id.PushButton);
		top_lift_back_usersetting = (ImageView) findViewById(R.id.top_lift_back_usersetting);

		about_us = (RelativeLayout) findViewById(R.id.about_us);
		change_pwd = (RelativeLayout) findViewById(R.id.change_pwd);
		feedback = (RelativeLayout) findViewById(R.id.feedback);
		invitation = (RelativeLayout) findViewById(R.id.invitation);
		log_out_and_log_in = (TextView) findViewById(R.id.log_out_and_log_in);
		update_version = (RelativeLayout) findViewById(R.id.update_version);

		if (Constant.versionInfo != null) {
			versionInfo = Constant.versionInfo;
		}
		// The switch starts from the shared flag, so it reflects a choice made on an earlier
		// visit.
		if (Constant.isPush) {
			PushButton.setCheck(true);
		} else {
			PushButton.setCheck(false);
		}
		PushButton.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void onChanged(boolean CheckState, View view) {
				// CheckState is ignored: the new state is taken from Constant.isPush, and the
				// switch is then set explicitly, so the flag, the switch and the agent cannot
				// drift apart.
				if (Constant.isPush) {
					Constant.isPush = false;
					PushButton.setCheck(false);
					mPushAgent.disable();
				} else {
					mPushAgent.enable();
					mPushAgent.onAppStart();
					Constant.isPush = true;
					PushButton.setCheck(true);
				}
			}
		});

		top_lift_back_usersetting.setOnClickListener(this);
		about_us.setOnClickListener(this);
		change_pwd.setOnClickListener(this);
		feedback.setOnClickListener(this);
		log_out_and_log_in.setOnClickListener(this);
		invitation.setOnClickListener(this);
		update_version.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_lift_back_usersetting:
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			finish();
			break;

		case R.id.about_us:
			Utils.goOtherPage(this, AboutTTL.class);
			break;
		case R.id.change_pwd:
			// Changing the password needs a stored user; without one the login page opens instead.
			if (UserService.getUsedUser(this) != null) {
				Utils.goOtherPage(this, ChangePassword.class);
			} else {
				Utils.goOtherPage(this, UserLogin.class);

			}
			break;
		case R.id.feedback:
			Utils.goOtherPage(this, FeedBack.class);

			break;
		case R.id.invitation:
			Intent intent = new Intent(this, UserShare.class);
			startActivity(intent);
			break;
		case R.id.log_out_and_log_in:

			// removeListener runs only when the dialog is confirmed; with no stored user, only a
			// toast is shown.
			if (UserService.getUsedUser(this) != null) {
				String description = "您确定要注销账号吗?";
				confirmDialog = new MyConfirmDialog(this, "温馨提示", description, removeListener);
				confirmDialog.show();
			} else {
				Utils.showToast(this, "当前没有", "登录任何账号", "", 0);
			}
			break;
		case R.id.update_version:
			if (Utils.checkNetwork(this)) {
				VersionInfo vi = Constant.versionInfo;
				if (vi != null) {
					// Dots are stripped and the digits are read as one number, e.g. local "1.2.3"
					// gives 123 and remote "1.3.0" gives 130, so the update dialog opens. After
					// stripping, Long.valueOf accepts only digits and throws NumberFormatException
					// otherwise.
					Long code = Long.valueOf(Constant.VERSION_CODE.replace(".", ""));
					// An empty remote code is treated as no update available.
					if (vi.getCode().length() > 0) {
						Long newCode = Long.valueOf(vi.getCode().replace(".", ""));
						if (vi != null && newCode > code) {
							UpdateVersionService update = new UpdateVersionService(this, vi);
							update.showUpdateVersionDialog();
						} else {
							Utils.showToast(this, "当前为", "最新版本", "，不需更新", 0);
						}
					} else {
						Utils.showToast(this, "当前为", "最新版本", "，不需更新", 0);
					}

				} else {
					Utils.showToast(this, "当前为", "最新版本", "，不需更新", 0);
				}
			} else {
				// Without a network no comparison is made, even if version info was cached
				// earlier.
				Utils.showToast(this, "", "当前没有网络", "", 0);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Confirm handler: it closes the dialog first, then clears the shared counters around the
	 * account removal.
	 */
	private View.OnClickListener removeListener = new View.OnClickListener() {
		public void onClick(View v) {
			confirmDialog.dismiss();
			Constant.number = 0;
			removeAccoun();
			Constant.score = 0;
		}
	};

	/**
	 * Does nothing when no user is stored. Otherwise it deletes the user by mobile number, opens
	 * TableActivity, removes the cached avatar and finishes this screen so Back cannot return to
	 * the logged-in settings.
	 */
	private void removeAccoun() {
		UserInfo userInfo = UserService.getUsedUser(this);
		if (userInfo != null) {
			UserService.deleteUser(this, userInfo.getMobile());
			Utils.showToast(this, "当前账号", "已注销", "", 0);
			Utils.goOtherPage(this, TableActivity.class);
			File file = new File(mFilePath + Constant.avatar);
			file.delete();

			finish();
		}

	}

	private void deleteThirdAccount(final int type, final String uid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DataService.deleteThirdAccount(UserSettings.this, type, uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void addThirdAccount(final int type, final String uid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DataService.addThirdAccount(UserSettings.this, type, uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private PlatformActionListener platformListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			handler.sendEmptyMessage(FAIL);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			handler.sendEmptyMessage(FAIL);

		}

		@Override
		public void onComplete(Platform platform, int arg1, HashMap<String, Object> res) {
			handler.sendEmptyMessage(SUCCESS);

		}
	};
	private String platformName;

	/**
	 * Created during field initialisation, so it runs on the main thread; FAIL resets slipButton
	 * to unchecked and SUCCESS leaves it as is.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				break;
			case FAIL:
				slipButton.setCheck(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A null result leaves any earlier Constant.versionInfo in place; JSON and IO failures are
	 * only printed.
	 */
	private void getVersionInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				VersionInfo info;
				try {
					info = DataService.getVersion(UserSettings.this);
					if (info != null) {
						Constant.versionInfo = info;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
