package com.belvebex.ttlapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import stub.ApiServer;

/** What the tests share: the server stand-in, a registered and logged-in user, waiting for the app's threads. */
public class TestSupport {

	/**
	 * Counts the phone numbers handed out, so each login() registers an unused one.
	 */
	private static int mobile;

	public static Context ctx() {
		ApiServer.start();
		return RuntimeEnvironment.getApplication();
	}

	/** Registers a new user with the stand-in and stores it through UserService as the logged-in one. */
	public static UserInfo login() throws Exception {
		Context ctx = ctx();
		// The first call gives 13900000001: 139, then the counter padded to eight digits.
		String phone = "139" + String.format("%08d", ++mobile);
		DataService.pushSMSCode(ctx, "1", phone);
		DataService.register(ctx, "1", phone, ApiServer.smsCode(phone), "secret1");
		UserInfo user = DataService.login(ctx, phone, "secret1");
		// Earlier users are removed so the new one is the only one stored.
		UserService.deleteAll(ctx);
		UserService.addUserInfo(ctx, user);
		return user;
	}

	/** Runs the main looper until the condition holds (the app's worker threads post their results to it). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 seconds and fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first delivers what the worker threads have posted before the condition is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
