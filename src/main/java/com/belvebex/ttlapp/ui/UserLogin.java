/*
 * Signs a user in with phone number and password. login checks the fields and the network, then a
 * worker thread calls DataService.login. On success the thread replaces any stored user with the
 * returned one and posts LOGIN_SUCCESS. The handler runs on the main thread: it shows and closes
 * the progress dialog, marks the app signed in, broadcasts a connect request and finishes. On
 * failure it shows the shared error prompt from Constant if one is set, and the worker always
 * posts CLOSE_DIALOG after its result message.
 */
package com.belvebex.ttlapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;

/**
 * 用户登录
 */
@SuppressLint("HandlerLeak")
public class UserLogin extends Activity implements View.OnClickListener {

	/**
	 * Message codes sent from the login thread to the handler. SHOW_DIALOG is posted first, so
	 * mDialog exists before CLOSE_DIALOG arrives.
	 */
	private static final int SHOW_DIALOG = 0;
	private static final int CLOSE_DIALOG = 1;
	private static final int LOGIN_SUCCESS = 2;
	private static final int LOGIN_FAIL = 3;

	private Context context;
	private ImageView top_back_btn;
	private TextView top_title, top_right_btn;
	private EditText user_phone, user_password;
	private Button login;
	private MyProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		context = this;
		initPage();
		Utils.addActivity(this);
	}

	private void initPage() {
		top_back_btn = (ImageView) findViewById(R.id.top_back_btn);
		top_title = (TextView) findViewById(R.id.top_title);
		top_right_btn = (TextView) findViewById(R.id.top_right_btn);
		user_phone = (EditText) findViewById(R.id.user_phone);
		user_password = (EditText) findViewById(R.id.user_password);
		login = (Button) findViewById(R.id.login);

		top_title.setText("登录");
		top_right_btn.setText("注册");

		top_back_btn.setOnClickListener(this);
		top_right_btn.setOnClickListener(this);
		login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.top_right_btn:// 注册
			// Opening registration also finishes this page, so backing out of registration does
			// not return here.
			Utils.goOtherPage(context, UserRegister.class);
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.login:
			login();
			break;
		default:
			break;
		}
	}

	private void login() {
		// Both fields are trimmed, so input made only of spaces counts as empty.
		final String phone = user_phone.getText().toString().trim();
		final String password = user_password.getText().toString().trim();
		if (phone.length() == 0) {
			Utils.showToast(context, "", "请输入手机号", "", 0);
			return;
		}
		if (password.length() == 0) {
			Utils.showToast(context, "", "请输入密码", "", 0);
			return;
		}
		if (!Utils.checkNetwork(context)) {
			Utils.showToast(context, "", "当前没有网络", "", 0);
			return;
		}
		// Hides the keyboard before the request starts.
		Utils.closeKeyword(context, user_password);
		new Thread() {
			@Override
			public void run() {
				handler.sendEmptyMessage(SHOW_DIALOG);
				try {
					UserInfo user = DataService.login(context, phone, password);
					if (user != null) {
						// 保存为当前登录用户
						UserService.deleteAll(context);
						UserService.addUserInfo(context, user);
						handler.sendEmptyMessage(LOGIN_SUCCESS);
					} else {
						handler.sendEmptyMessage(LOGIN_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(LOGIN_FAIL);
				} finally {
					handler.sendEmptyMessage(CLOSE_DIALOG);
				}
			}
		}.start();
	}

	/**
	 * Created as a field during construction on the main thread, so messages from the worker are
	 * handled on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_DIALOG:
				mDialog = new MyProgressDialog(context,
						R.style.CustomProgressDialog, "正在登录...", false);
				mDialog.show();
				break;
			case CLOSE_DIALOG:
				// Skips a dialog that was never created or is already closed.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			case LOGIN_SUCCESS:
				Constant.isSign = true;
				Constant.avatar = "";// 重新加载新用户的头像
				// Broadcast with connect=true, so a listener for this action can start its
				// connection for the new user.
				Intent intent = new Intent("com.xmppservicebroadcast.tingbefm");
				intent.putExtra("connect", true);
				sendBroadcast(intent);
				Utils.showToast(context, "", "登录成功", "", 0);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
			case LOGIN_FAIL:
				// The prompt is cleared after it is shown, so a stale message is not repeated on a
				// later failure. With no prompt, a generic failure toast appears.
				if (Constant.error_prompt.length() > 0) {
					Utils.showToast(context, "", Constant.error_prompt, "", 0);
					Constant.error_prompt = "";
				} else {
					Utils.showToast(context, "登录", "失败", "", 0);
				}
				break;
			default:
				break;
			}
		}
	};
}
