/*
 * Calls DataService directly against ApiServer: it sends an SMS code, registers with it, logs in
 * with the right and the wrong password, and claims a score code twice. Failures show up as a null
 * result plus Constant.error_prompt or Constant.error_code, not as exceptions.
 */
package com.belvebex.ttlapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.DataAnalysis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.ApiServer;

/** The data layer against the server stand-in: register, login, the score codes. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

	private Context ctx;

	@Before
	public void setUp() {
		ApiServer.start();
		ctx = RuntimeEnvironment.getApplication();
	}

	@Test
	public void registerLoginAndClaimScore() throws Exception {
		DataService.pushSMSCode(ctx, "1", "13800000001");
		// The code the server generated for this number is read back from ApiServer instead of
		// from an SMS.
		String code = ApiServer.smsCode("13800000001");
		assertNotNull(code);
		DataService.register(ctx, "1", "13800000001", code, "secret1");

		UserInfo user = DataService.login(ctx, "13800000001", "secret1");
		assertNotNull(user.getUid());
		assertNotNull(user.getToken());

		// A wrong password returns null and leaves the server's message in Constant.error_prompt.
		assertNull(DataService.login(ctx, "13800000001", "wrong"));
		assertEquals("手机号或密码错误", Constant.error_prompt);

		// The score calls act for the stored logged-in user, so the user is saved first.
		UserService.addUserInfo(ctx, user);
		int before = DataService.refreshUserScore(ctx);
		assertEquals("100", DataService.getUserGetScore(ctx, "SC1001"));
		// Claiming SC1001 returned 100, yet the refreshed score is only 10 higher than before.
		assertEquals(before + 10, DataService.refreshUserScore(ctx));
		// A second claim of the same code fails, and the failure shows only as 602 in
		// Constant.error_code.
		DataService.getUserGetScore(ctx, "SC1001");
		assertEquals(602, Constant.error_code);
	}
}
