/*
 * Drives the account screens through their views under Robolectric: registering with the SMS code,
 * logging in with its local checks and the server's refusals, logging out from settings and from
 * the web page's script link, and changing the password. Toasts are the main signal. Checks made
 * before any request show their toast at once, while server replies come back on worker threads
 * and are awaited with waitFor, which pumps the main looper. setUp clears stored users and the
 * last error, so each test starts logged out.
 */
package com.belvebex.ttlapp.ui;

import static com.belvebex.ttlapp.TestSupport.ctx;
import static com.belvebex.ttlapp.TestSupport.login;
import static com.belvebex.ttlapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.EditText;

import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.view.PullToRefreshWebView;
import com.telleza.yyl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

/** Register, log in and out, change the password (jobs H2, H5, H9). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private Context ctx;

	@Before
	public void setUp() {
		ctx = ctx();
		UserService.deleteAll(ctx);
		// Cleared so the login test can show that its early refusals never reached the server,
		// since a reply would have set a prompt.
		Constant.error_prompt = "";
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Only the latest toast is compared, so a later toast hides an earlier one.
	 */
	private static boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerWithTheSmsCode() throws Exception {
		final UserRegister a = Robolectric.buildActivity(UserRegister.class).setup().get();
		final String phone = "13712340001";
		type(a, R.id.user_phone, phone);
		a.findViewById(R.id.send_user_verification_code).performClick();
		waitFor(() -> toast("验证码已发送"));
		String code = ApiServer.smsCode(phone);
		assertNotNull(code);

		// Appending a digit makes the code wrong while keeping the rest of it.
		type(a, R.id.user_verification_code, code + "9");
		type(a, R.id.user_password, "secret1");
		a.findViewById(R.id.login).performClick();
		waitFor(() -> toast("验证码错误"));
		assertNull(UserService.getUsedUser(ctx));

		type(a, R.id.user_verification_code, code);
		a.findViewById(R.id.login).performClick();
		// Success finishes the screen, so once it is finishing the success toast and the stored
		// user are already in place.
		waitFor(() -> a.isFinishing());
		assertTrue(toast("注册成功"));
		assertEquals(phone, UserService.getUsedUser(ctx).getMobile());
		assertEquals("注册送100金币", Constant.prizeStr);
		// prizeStr is static and is cleared so it cannot carry into later tests.
		Constant.prizeStr = "";
	}

	@Test
	public void logInAndOut() throws Exception {
		UserInfo user = login();
		// login() registers and stores a user; removing it again means the screen starts logged
		// out but with an account whose password is known.
		UserService.deleteAll(ctx);
		final UserLogin a = Robolectric.buildActivity(UserLogin.class).setup().get();
		a.findViewById(R.id.login).performClick();
		assertTrue(toast("请输入手机号"));
		type(a, R.id.user_phone, user.getMobile());
		a.findViewById(R.id.login).performClick();
		assertTrue(toast("请输入密码"));
		assertEquals("", Constant.error_prompt); // refused before any request

		type(a, R.id.user_password, "wrong99");
		a.findViewById(R.id.login).performClick();
		waitFor(() -> toast("手机号或密码错误"));
		assertNull(UserService.getUsedUser(ctx));

		type(a, R.id.user_password, "secret1");
		a.findViewById(R.id.login).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(user.getUid(), UserService.getUsedUser(ctx).getUid());

		// UserSettings: 注销 and confirm
		Constant.score = 80;
		// The score is set to a nonzero value so the logout can be seen resetting it to 0.
		UserSettings s = Robolectric.buildActivity(UserSettings.class).setup().get();
		s.findViewById(R.id.log_out_and_log_in).performClick();
		// Logout happens only after the dialog's confirm button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_confirm).performClick();
		assertNull(UserService.getUsedUser(ctx));
		assertEquals(0, Constant.score);
		assertTrue(toast("当前账号已注销"));
		assertEquals(TableActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		// the web page's logout (myapp:// scheme of the JS bridge)
		login();
		WebMessage w = Robolectric.buildActivity(WebMessage.class).setup().get();
		WebView web = ((PullToRefreshWebView) w.findViewById(R.id.pull_webview)).getRefreshableView();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "myapp://{\"method\":\"logout\"}");
		assertNull(UserService.getUsedUser(ctx));
	}

	@Test
	public void changePassword() throws Exception {
		UserInfo user = login();
		UserSettings s = Robolectric.buildActivity(UserSettings.class).setup().get();
		s.findViewById(R.id.change_pwd).performClick();
		assertEquals(ChangePassword.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		final ChangePassword a = Robolectric.buildActivity(ChangePassword.class).setup().get();
		// Each row is old, new, confirm and the expected toast. Each row passes the checks that
		// reject the rows above it and fails only its own; the third row, for example, has valid
		// lengths but a new password equal to the old one.
		String[][] refused = { { "12345", "secret2", "secret2", "旧密码不能少于6位" },
				{ "secret1", "12345", "12345", "新密码不能少于6位" },
				{ "secret1", "secret1", "secret1", "新密码不能与旧密码相同" },
				{ "secret1", "secret2", "12345", "确认密码不能少于6位" },
				{ "secret1", "secret2", "secret3", "新密码两次输入不一致" } };
		for (String[] r : refused) {
			type(a, R.id.old_pwd, r[0]);
			type(a, R.id.new_pwd, r[1]);
			type(a, R.id.enter_new_pwd, r[2]);
			a.findViewById(R.id.top_right_btn).performClick();
			assertTrue(r[3], toast(r[3]));
		}

		// These values pass every local check, so the request goes out and the server's refusal
		// comes back.
		type(a, R.id.old_pwd, "wrong99");
		type(a, R.id.new_pwd, "secret2");
		type(a, R.id.enter_new_pwd, "secret2");
		a.findViewById(R.id.top_right_btn).performClick();
		waitFor(() -> toast("提交失败"));
		// 原密码错误 is not the latest toast, so it is looked for among all toasts shown.
		assertTrue(ShadowToast.showedToast("原密码错误"));

		type(a, R.id.old_pwd, "secret1");
		a.findViewById(R.id.top_right_btn).performClick();
		// The reply arrives on a worker thread, so the test waits until the dialog is showing with
		// its submit button.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_submit) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_submit).performClick();
		assertTrue(a.isFinishing());
		// Logging in with both passwords confirms that the server changed the password, not just
		// the screen.
		assertNull(DataService.login(ctx, user.getMobile(), "secret1"));
		assertNotNull(DataService.login(ctx, user.getMobile(), "secret2"));
	}
}
