/*
 * Registers a new account with phone number, SMS code and password. sendCode and register each
 * check their input and then run the network call on a worker thread, which reports back to the
 * main-thread handler through message codes. A successful code request starts a 60-second
 * countdown: COUNT_DOWN re-posts itself once per second and keeps the send button disabled until
 * it reaches zero. A successful registration replaces the stored user, may save a prize text for
 * the home page, marks the app signed in, broadcasts a connect request and finishes. onDestroy
 * drops pending countdown messages.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.DataAnalysis;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;

import org.json.JSONArray;

import java.util.regex.Pattern;

/**
 * 用户注册
 */
@SuppressLint("HandlerLeak")
public class UserRegister extends Activity implements View.OnClickListener {

	/**
	 * Message codes. COUNT_DOWN is the only one the handler posts to itself, and the only one
	 * removed in onDestroy.
	 */
	private static final int SHOW_DIALOG = 0;
	private static final int CLOSE_DIALOG = 1;
	private static final int CODE_SUCCESS = 2;
	private static final int CODE_FAIL = 3;
	private static final int COUNT_DOWN = 4;
	private static final int REGISTER_SUCCESS = 5;
	private static final int REGISTER_FAIL = 6;
	/** 注册类型 */
	private static final String TYPE_REGISTER = "1";

	private Context context;
	private ImageView top_back_btn;
	private TextView top_title, user_agreements;
	private EditText user_phone, user_verification_code, user_password;
	private Button send_user_verification_code, login;
	private CheckBox user_agreement;
	private MyProgressDialog mDialog;
	private int time;// 重发倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		context = this;
		initPage();
		Utils.addActivity(this);
	}

	private void initPage() {
		top_back_btn = (ImageView) findViewById(R.id.top_back_btn);
		top_title = (TextView) findViewById(R.id.top_title);
		user_phone = (EditText) findViewById(R.id.user_phone);
		user_verification_code = (EditText) findViewById(R.id.user_verification_code);
		send_user_verification_code = (Button) findViewById(R.id.send_user_verification_code);
		user_password = (EditText) findViewById(R.id.user_password);
		user_agreement = (CheckBox) findViewById(R.id.user_agreement);
		user_agreements = (TextView) findViewById(R.id.user_agreements);
		login = (Button) findViewById(R.id.login);

		top_title.setText("注册");

		top_back_btn.setOnClickListener(this);
		send_user_verification_code.setOnClickListener(this);
		user_agreements.setOnClickListener(this);
		login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.send_user_verification_code:
			sendCode();
			break;
		case R.id.user_agreements:// 用户协议
			Intent intent = new Intent(this, UserAgreement.class);
			startActivity(intent);
			break;
		case R.id.login:
			register();
			break;
		default:
			break;
		}
	}

	/**
	 * Used by both sendCode and register. The checks run in order: empty, then the
	 * Constant.regPhoneNum pattern, then network. Each failed check shows its own toast and
	 * returns false, so callers only need to stop.
	 */
	private boolean checkPhone(String phone) {
		if (phone.length() == 0) {
			Utils.showToast(context, "", "请输入手机号", "", 0);
			return false;
		}
		// matches() requires the whole trimmed input to fit the pattern, not just part of it.
		if (!Pattern.compile(Constant.regPhoneNum).matcher(phone).matches()) {
			Utils.showToast(context, "", "手机号格式不正确", "", 0);
			return false;
		}
		if (!Utils.checkNetwork(context)) {
			Utils.showToast(context, "", "当前没有网络", "", 0);
			return false;
		}
		return true;
	}

	/** 获取验证码 */
	private void sendCode() {
		final String phone = user_phone.getText().toString().trim();
		if (!checkPhone(phone)) {
			return;
		}
		// The button is disabled before the request so repeated taps cannot start parallel code
		// requests. It is enabled again only by CODE_FAIL or by the end of the countdown.
		send_user_verification_code.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				try {
					JSONArray ja = DataService.pushSMSCode(context, TYPE_REGISTER, phone);
					// Only a status equal to the string "100" counts as sent. Any other value, or
					// an exception, posts CODE_FAIL.
					if ("100".equals(DataAnalysis.checkIsSuccess(context, ja))) {
						handler.sendEmptyMessage(CODE_SUCCESS);
					} else {
						handler.sendEmptyMessage(CODE_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(CODE_FAIL);
				}
			}
		}.start();
	}

	/** 注册 */
	private void register() {
		final String phone = user_phone.getText().toString().trim();
		final String code = user_verification_code.getText().toString().trim();
		final String password = user_password.getText().toString().trim();
		if (!checkPhone(phone)) {
			return;
		}
		if (code.length() == 0) {
			Utils.showToast(context, "", "请输入验证码", "", 0);
			return;
		}
		// The password must have at least six characters after trimming; for example, "12345" is
		// rejected.
		if (password.length() < 6) {
			Utils.showToast(context, "密码不能少于", "6位", "", 0);
			return;
		}
		// The agreement box must be checked before any request is made.
		if (!user_agreement.isChecked()) {
			Utils.showToast(context, "请先同意", "《用户协议》", "", 0);
			return;
		}
		Utils.closeKeyword(context, user_password);
		// Unlike sendCode, this thread posts CLOSE_DIALOG in a finally block after the result. The
		// dialog opened by SHOW_DIALOG therefore closes on both success and failure.
		new Thread() {
			@Override
			public void run() {
				handler.sendEmptyMessage(SHOW_DIALOG);
				try {
					JSONArray ja = DataService.register(context, TYPE_REGISTER, phone, code, password);
					// A null user from json2UserInfo is treated as a failed registration.
					UserInfo user = DataAnalysis.json2UserInfo(ja, context);
					if (user != null) {
						UserService.deleteAll(context);
						UserService.addUserInfo(context, user);
						if (user.getIsPrize() == 1) {// 注册送奖品，回到首页时提示
							Constant.prizeStr = user.getPrizeStr();
						}
						handler.sendEmptyMessage(REGISTER_SUCCESS);
					} else {
						handler.sendEmptyMessage(REGISTER_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(REGISTER_FAIL);
				} finally {
					handler.sendEmptyMessage(CLOSE_DIALOG);
				}
			}
		}.start();
	}

	/**
	 * Shows the shared error prompt and then clears it. When the prompt is empty nothing is shown,
	 * so that failure is silent.
	 */
	private void showError() {
		if (Constant.error_prompt.length() > 0) {
			Utils.showToast(context, "", Constant.error_prompt, "", 0);
			Constant.error_prompt = "";
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_DIALOG:
				mDialog = new MyProgressDialog(context,
						R.style.CustomProgressDialog, "正在注册...", false);
				mDialog.show();
				break;
			case CLOSE_DIALOG:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			case CODE_SUCCESS:
				Utils.showToast(context, "验证码", "已发送", "", 0);
				// Example: time starts at 60. The first COUNT_DOWN shows "60秒后重发" and drops time
				// to 59. After sixty ticks one second apart, time is 0, and the button text and
				// enabled state are restored.
				time = 60;
				handler.sendEmptyMessage(COUNT_DOWN);
				break;
			case CODE_FAIL:
				send_user_verification_code.setEnabled(true);
				showError();
				break;
			case COUNT_DOWN:
				if (time > 0) {
					send_user_verification_code.setText(time + "秒后重发");
					time--;
					// Each tick schedules the next one a second later, so a single chain of
					// messages drives the countdown.
					handler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
				} else {
					send_user_verification_code.setText("获取验证码");
					send_user_verification_code.setEnabled(true);
				}
				break;
			case REGISTER_SUCCESS:
				Constant.isSign = true;
				Constant.avatar = "";
				Intent intent = new Intent("com.xmppservicebroadcast.tingbefm");
				intent.putExtra("connect", true);
				sendBroadcast(intent);
				Utils.showToast(context, "", "注册成功", "", 0);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
			case REGISTER_FAIL:
				showError();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown chain so no tick touches the views after the activity is destroyed.
		handler.removeMessages(COUNT_DOWN);
	}
}
