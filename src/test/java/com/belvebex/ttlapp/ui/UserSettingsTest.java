/*
 * Robolectric tests click through the settings screen and the screens it opens, then check the
 * intent each click starts, the toasts, the dialogs and the shared state. Constant's static fields
 * are shared by the app and the tests, so setUp resets the push flag and the cached version info
 * before each test. The stub ApiServer supplies server data and records what the app posts. The
 * version and feedback tests wait for its replies, which arrive asynchronously.
 */
package com.belvebex.ttlapp.ui;

import static com.belvebex.ttlapp.TestSupport.ctx;
import static com.belvebex.ttlapp.TestSupport.login;
import static com.belvebex.ttlapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.view.MyVersionUpdateDialog;
import com.telleza.yyl.R;
import com.umeng.message.PushAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.ApiServer;

/** Settings: push switch, version check, about, invite friends, feedback (jobs H4, H6, H7, H8). */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

	private Context ctx;

	@Before
	public void setUp() {
		ctx = ctx();
		// Push starts enabled, so the first click in the push test turns it off. versionInfo is
		// cleared so each test waits for a fresh version check rather than reusing a result left
		// by an earlier test.
		Constant.isPush = true;
		Constant.versionInfo = null;
	}

	/**
	 * Clicks the row with the given id and returns the next activity the screen started, so a test
	 * can follow the row into the screen it opens. The result is null when the click started
	 * nothing.
	 */
	private static Intent open(Activity settings, int row) {
		settings.findViewById(row).performClick();
		return shadowOf(settings).getNextStartedActivity();
	}

	private static UserSettings settings() {
		// setup() runs create, start and resume, so the returned screen has been through onCreate
		// before any view is clicked.
		return Robolectric.buildActivity(UserSettings.class).setup().get();
	}

	@Test
	public void pushSwitchTurnsPushOffAndOnAndIsRemembered() {
		UserSettings s = settings();
		PushAgent push = PushAgent.getInstance(ctx);
		assertTrue(push.isEnabled());
		s.findViewById(R.id.PushButton).performClick();
		assertFalse(push.isEnabled());
		assertFalse(Constant.isPush);
		s.findViewById(R.id.PushButton).performClick();
		assertTrue(push.isEnabled());
		assertTrue(Constant.isPush);
		// The third click leaves push off, so the second screen built below has to come up showing
		// the off state that was last chosen.
		s.findViewById(R.id.PushButton).performClick();

		UserSettings again = settings();
		// nowChoose is read by reflection from the switch view. False is expected, matching the
		// off state left by the last click.
		assertEquals(false, ReflectionHelpers.getField(again.findViewById(R.id.PushButton), "nowChoose"));
		assertFalse(push.isEnabled());
	}

	@Test
	public void versionCheckOffersTheNewerVersion() throws Exception {
		final UserSettings s = settings();
		// The version check answers asynchronously, so the click is made only after it has filled
		// Constant.versionInfo. With the stub's current code, the click only shows the no-update
		// toast.
		waitFor(() -> Constant.versionInfo != null);
		s.findViewById(R.id.update_version).performClick();
		assertEquals("当前为最新版本，不需更新", ShadowToast.getTextOfLatestToast());

		JSONObject version = ApiServer.data().getJSONObject("version");
		// Setting the stub's version code to 2.5.0 makes the server report a version other than
		// the app's. A second screen then runs a fresh check and offers the update dialog.
		version.put("code", "2.5.0");
		try {
			Constant.versionInfo = null;
			final UserSettings s2 = settings();
			waitFor(() -> Constant.versionInfo != null);
			s2.findViewById(R.id.update_version).performClick();
			assertTrue(ShadowDialog.getLatestDialog() instanceof MyVersionUpdateDialog);
		} finally {
			// The stub data is shared by all tests, so the code is put back to the app's own
			// VERSION_CODE even when an assertion fails.
			version.put("code", Constant.VERSION_CODE);
		}
	}

	@Test
	public void aboutShowsTheDateCallsAndOpensTheAgreement() {
		Intent about = open(settings(), R.id.about_us);
		AboutTTL a = Robolectric.buildActivity(AboutTTL.class, about).setup().get();
		assertEquals(Constant.RELEASE_DATE, ((TextView) a.findViewById(R.id.about_time)).getText().toString());
		Intent agreement = open(a, R.id.agreement);
		assertEquals(UserAgreement.class.getName(), agreement.getComponent().getClassName());
		Intent call = open(a, R.id.phone);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent uses the service number from the string resource, prefixed with the tel:
		// scheme.
		assertEquals("tel:" + a.getString(R.string.about_setviceTel), call.getDataString());
	}

	@Test
	public void inviteFriendsSharesTheDownloadLinkAndQrImage() {
		// Clears the recorded share so that getLastShare returns only the share made by the invite
		// button.
		OnekeyShare.reset();
		Intent share = open(settings(), R.id.invitation);
		UserShare a = Robolectric.buildActivity(UserShare.class, share).setup().get();
		a.findViewById(R.id.invite_btn).performClick();
		OnekeyShare oks = OnekeyShare.getLastShare();
		assertTrue(oks.getText().endsWith(Constant.shaerDownloadUrl));
		assertEquals(Constant.shaerDownloadUrl, oks.getUrl());
		assertEquals(Constant.shareErweiMaUrl, oks.getImageUrl());
		assertTrue(OnekeyShare.getLastShareParams().getText().endsWith(Constant.shaerDownloadUrl)); // the SMS text
	}

	@Test
	public void feedbackIsStoredAndEmptyRefused() throws Exception {
		UserInfo user = login();
		Intent open = open(settings(), R.id.feedback);
		final FeedBack a = Robolectric.buildActivity(FeedBack.class, open).setup().get();
		// Counting the existing records first lets the check below expect exactly one new feedback
		// entry, whatever earlier tests stored.
		int before = ApiServer.records("addFeedback").length();
		a.findViewById(R.id.top_right_btn).performClick();
		// Submitting an empty field only shows the reminder toast, and the screen stays open for
		// the second attempt.
		waitFor(() -> "亲,你还没写你的意见哦".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) a.findViewById(R.id.feedback)).setText("摇一摇很好玩");
		a.findViewById(R.id.top_right_btn).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONArray stored = ApiServer.records("addFeedback");
		assertEquals(before + 1, stored.length());
		// The new entry sits at index before, the first record after those counted earlier. The
		// app fills in type, title and contact, and the contact comes from the logged-in user's
		// mobile.
		JSONObject f = stored.getJSONObject(before);
		assertEquals("2", f.getString("type"));
		assertEquals(user.getMobile(), f.getString("contact"));
		assertEquals("android", f.getString("title"));
		assertEquals("摇一摇很好玩", f.getString("content"));
	}
}
