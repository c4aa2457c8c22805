/*
 * Checks the daily sign-in popup that tab screens raise, and the coin ranking share. Each tab
 * screen is built with a TableActivity as its parent through tab. popupOn resets the static
 * SignIn.sign_in_popup and sets Constant.isSign before each screen, so a showing popup proves that
 * screen raised it. setUp and the helpers reset static fields shared across screens and tests.
 * Coin balances are checked on TableActivity.home_top_gold and against the stub server.
 */
package com.belvebex.ttlapp.ui;

import static com.belvebex.ttlapp.TestSupport.ctx;
import static com.belvebex.ttlapp.TestSupport.login;
import static com.belvebex.ttlapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belvebex.ttlapp.model.SignInfo;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.telleza.yyl.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Daily sign-in on the tabs, the coin balance and the ranking share (jobs C1, B4). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private Context ctx;

	@Before
	public void setUp() {
		ctx = ctx();
		// Static state left by earlier tests is cleared, so each test starts with no score and no
		// popup.
		Constant.score = 0;
		SignIn.sign_in_popup = null;
		// The shake sound gets a one-second length so the shake tab can load it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + ctx.getPackageName() + "/" + R.raw.shakes),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** A tab's activity, started as TableActivity's child (Robolectric does not start intent tabs). */
	private static <T extends Activity> ActivityController<T> tab(Class<T> c, Activity table) {
		ActivityController<T> ac = Robolectric.buildActivity(c);
		// The parent must be set before setup runs, because setup is what calls onCreate.
		shadowOf(ac.get()).setParent(table);
		return ac.setup();
	}

	private static String text(int id) {
		return ((TextView) SignIn.sign_in_view.findViewById(id)).getText().toString();
	}

	private static void popupOn(Class<? extends Activity> c, Activity table) throws Exception {
		SignIn.sign_in_popup = null;
		Constant.isSign = true; // as a login sets it
		tab(c, table);
		waitFor(() -> SignIn.sign_in_popup != null && SignIn.sign_in_popup.isShowing());
	}

	@Test
	public void dailySignInOnTheTabs() throws Exception {
		login();
		final TableActivity t = Robolectric.buildActivity(TableActivity.class).setup().get();
		// The login's balance of 100 must be on the top bar first, so the later 105 is 100 plus
		// the day's 5.
		waitFor(() -> TableActivity.home_top_gold.getText().toString().equals("100"));

		// The shopping and shake tabs each raise the popup too. Each is dismissed, so the home
		// tab's popup checked below is a new one.
		popupOn(WebShoppingList.class, t);
		SignIn.sign_in_popup.dismiss();
		popupOn(ShakeActivity.class, t);
		SignIn.sign_in_popup.dismiss();
		popupOn(HomeActivity.class, t);
		assertEquals("签到第1天", text(R.id.sign_in_day));
		assertEquals("+5", text(R.id.sign_in_number));
		assertEquals("今日签到已获得5金币", text(R.id.sign_in_word1));
		Spanned word1 = (Spanned) ((TextView) SignIn.sign_in_view.findViewById(R.id.sign_in_word1)).getText();
		// Only the reward in word1 is red: the first colour span covers exactly "5".
		ForegroundColorSpan red = word1.getSpans(0, word1.length(), ForegroundColorSpan.class)[0];
		assertEquals("5", word1.subSequence(word1.getSpanStart(red), word1.getSpanEnd(red)).toString());
		Spanned word2 = (Spanned) ((TextView) SignIn.sign_in_view.findViewById(R.id.sign_in_word2)).getText();
		assertEquals("坚持签到超过7天将每天获得10金币", word2.toString());
		// Characters 13 to 15 of word2 are "10", and the span found there must cover exactly those
		// two.
		red = word2.getSpans(13, 15, ForegroundColorSpan.class)[0];
		assertEquals("10", word2.subSequence(word2.getSpanStart(red), word2.getSpanEnd(red)).toString());

		assertEquals(View.GONE, SignIn.sign_in_view.findViewById(R.id.yilingqu).getVisibility());
		// Claiming shows yilingqu; a second of looper time then lets the popup close itself.
		SignIn.sign_in_view.findViewById(R.id.get_rewards).performClick();
		waitFor(() -> SignIn.sign_in_view.findViewById(R.id.yilingqu).getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(SignIn.sign_in_popup.isShowing());
		// 100 + 5 = 105, both on the top bar and on the server.
		assertEquals("105", TableActivity.home_top_gold.getText().toString());
		assertEquals(105, DataService.refreshUserScore(ctx));

		// the same day again: no popup, and the server refuses a second sign-in
		SignIn.sign_in_popup = null;
		Constant.isSign = true;
		final HomeActivity h = tab(HomeActivity.class, t).get();
		// Waiting until the home screen's private signInfo reports 5 for today shows its sign-in
		// check has finished, so the null popup below is not just early.
		waitFor(() -> ((SignInfo) ReflectionHelpers.getField(h, "signInfo")).getSigninToday() == 5);
		assertNull(SignIn.sign_in_popup);
		// Asking the server again for the same user returns false and leaves the server's refusal
		// in Constant.error_prompt.
		assertFalse(DataService.getIsSign(ctx, Integer.parseInt(UserService.getUsedUser(ctx).getUid())));
		assertEquals("今天已经签过到了", Constant.error_prompt);
	}

	@Test
	public void coinRankingSharesAScreenshotWhenLoggedIn() throws Exception {
		UserInfo user = login();
		TableActivity t = Robolectric.buildActivity(TableActivity.class).setup().get();
		waitFor(() -> TableActivity.home_top_gold.getText().toString().equals("100"));
		t.findViewById(R.id.home_top_gold).performClick();
		Intent ranking = shadowOf(t).getNextStartedActivity();
		WebGoldTop g = Robolectric.buildActivity(WebGoldTop.class, ranking).setup().get();

		// Storage is marked mounted so the screenshot can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File screen = new File(g.getString(R.string._sdcard_tTLapp_imgs_) + "/screen.jpg");
		// Deleted first, so isFile proves the share click wrote the screenshot.
		screen.delete();
		OnekeyShare.reset();
		g.findViewById(R.id.top_right_btn).performClick();
		assertTrue(screen.isFile());
		OnekeyShare oks = OnekeyShare.getLastShare();
		assertEquals(screen.getPath(), new File(oks.getImagePath()).getPath());
		// The shared link ends with Constant.com_id and the user id, joined by an underscore.
		assertEquals("http://live.app.example/html/wap/ranking.html?id=" + Constant.com_id + "_" + user.getUid(), oks.getUrl());

		// With no stored user, the same button only shows a toast and no share is recorded.
		UserService.deleteAll(ctx);
		OnekeyShare.reset();
		g.findViewById(R.id.top_right_btn).performClick();
		assertEquals("登录后才能分享", ShadowToast.getTextOfLatestToast());
		assertNull(OnekeyShare.getLastShare());
	}
}
