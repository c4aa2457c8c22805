package com.belvebex.ttlapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belvebex.ttlapp.TestSupport;
import com.belvebex.ttlapp.model.PrizeInfo;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.view.PullToRefreshWebView;
import com.telleza.yyl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** A web campaign's shake (摇大奖): gopage goYaojiang, the pass-code, and the shake asking doShakePrize. */
@RunWith(RobolectricTestRunner.class)
public class CopyOfShakeActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = (Application) TestSupport.ctx();
		// This runs before every test because both tests later shake or read sensors through
		// ShakeActivityTest's helpers.
		ShakeActivityTest.phone(app);
	}

	/** The campaign page (in WebCommon) asks for the shake through myapp://gopage; returns what it started. */
	private Intent goYaojiang(int id, int verify, String code) {
		WebGoPageInfo page = new WebGoPageInfo();
		page.setDetailUrl("http://web.example/html/wap/yaojiang.html");
		WebCommon web = Robolectric.buildActivity(WebCommon.class, new Intent(app, WebCommon.class).putExtra("goPageInfo", page))
				.setup().get();
		WebView view = ((PullToRefreshWebView) web.findViewById(R.id.pull_webview)).getRefreshableView();
		String url = "{\\\"is_verify\\\":" + verify + ",\\\"verify_code\\\":\\\"" + code + "\\\",\\\"time_interval\\\":0,\\\"times_limit\\\":4}";
		// Calls the WebView client directly, as the page would when a link is followed, so no page
		// has to load.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"myapp://{\"method\":\"gopage\",\"parameter\":{\"pagename\":\"goYaojiang\",\"id\":\"" + id + "\",\"url\":\"" + url + "\"}}");
		// Callers check which screen this is. It is UserLogin with nobody logged in,
		// CarnetActivity when is_verify is 1, and CopyOfShakeActivity when is_verify is 0.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void goYaojiangAsksLoginThenThePassCode() throws Exception {
		// With every stored user removed nobody is logged in, so the same link leads to the login
		// instead of the pass-code.
		UserService.deleteAll(app);
		assertEquals(UserLogin.class.getName(), goYaojiang(31, 1, "8888").getComponent().getClassName());

		TestSupport.login();
		Intent i = goYaojiang(31, 1, "8888");
		assertEquals(CarnetActivity.class.getName(), i.getComponent().getClassName());
		CarnetActivity carnet = Robolectric.buildActivity(CarnetActivity.class, i).setup().get();

		carnet.findViewById(R.id.carnet_btn).performClick(); // empty: refused
		assertTrue(ShadowToast.showedToast("请输入通关密码"));
		carnet.findViewById(R.id.earnet_gain).performClick(); // how to get one
		Intent how = shadowOf(app).getNextStartedActivity();
		assertEquals(GetCarnetActivity.class.getName(), how.getComponent().getClassName());
		GetCarnetActivity get = Robolectric.buildActivity(GetCarnetActivity.class, how).setup().get();
		assertTrue(((TextView) get.findViewById(R.id.get_carnet_tv_1)).getText().toString().contains("通关密码会在电视节目中公布"));
		get.findViewById(R.id.webView_btn).performClick();
		// The button on the how-to screen only closes that screen and leaves the pass-code screen
		// underneath.
		assertTrue(get.isFinishing());

		((EditText) carnet.findViewById(R.id.carnet_edittext)).setText("1234");
		carnet.findViewById(R.id.carnet_btn).performClick();
		assertEquals("通关密码输入错误", ShadowToast.getTextOfLatestToast());
		// A wrong code only shows a toast and starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		((EditText) carnet.findViewById(R.id.carnet_edittext)).setText("8888");
		carnet.findViewById(R.id.carnet_btn).performClick();
		Intent shake = shadowOf(app).getNextStartedActivity();
		assertEquals(CopyOfShakeActivity.class.getName(), shake.getComponent().getClassName());
		// The id 31 sent in the link reaches the shake screen as the goPageInfo's yaoyao id.
		assertEquals(31, ((WebGoPageInfo) shake.getSerializableExtra("goPageInfo")).getYaoyaoId());
		assertTrue(carnet.isFinishing());
	}

	@Test
	public void shakesWinCoinsAPrizeNothingThenTheLimit() throws Exception {
		TestSupport.login();
		// Verify 0 skips the pass-code screen and opens the shake screen straight away.
		Intent i = goYaojiang(32, 0, "");
		assertEquals(CopyOfShakeActivity.class.getName(), i.getComponent().getClassName());
		ActivityController<CopyOfShakeActivity> c = Robolectric.buildActivity(CopyOfShakeActivity.class, i).setup();
		CopyOfShakeActivity shake = c.get();

		ShakeActivityTest.shakePhone(app, shake.myHandler); // coins
		// The answer arrives off the main thread, so the test waits for the toast instead of
		// reading it at once.
		TestSupport.waitFor(() -> "恭喜您获得10金币！".equals(ShadowToast.getTextOfLatestToast()));

		ShakeActivityTest.shakePhone(app, shake.myHandler); // a prize: its popup, 领取 → ExchangePrize
		TestSupport.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
		View gift = shadowOf(app).getLatestPopupWindow().getContentView();
		assertTrue(((TextView) gift.findViewById(R.id.shake_gift_describe)).getText().toString().startsWith("蓝牙音箱"));
		gift.findViewById(R.id.shake_gift_get_btn).performClick();
		Intent ex = shadowOf(app).getNextStartedActivity();
		assertEquals(ExchangePrize.class.getName(), ex.getComponent().getClassName());
		PrizeInfo prize = (PrizeInfo) ex.getSerializableExtra("data");
		assertEquals("12", prize.getId());
		// The prize handed to ExchangePrize carries id "12" and an 8-character prize code.
		assertEquals(8, prize.getPrizeCode().length());

		ShakeActivityTest.shakePhone(app, shake.myHandler); // nothing won
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog no = ShadowDialog.getLatestDialog();
		// The no-prize dialog still contains a get-button view, which is how it is told apart from
		// the limit dialog below.
		assertNotNull(no.findViewById(R.id.shake_gift_get_btn)); // the no-prize dialog
		no.findViewById(R.id.shake_gift_close_btn).performClick();

		ShakeActivityTest.shakePhone(app, shake.myHandler); // the last try
		// This waits for a dialog other than the no-prize one, since that one stays the latest
		// dialog until the next answer comes.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != no && ShadowDialog.getLatestDialog().isShowing());
		Dialog limit = ShadowDialog.getLatestDialog();
		assertNull(limit.findViewById(R.id.shake_gift_get_btn)); // the limit dialog
		limit.dismiss();

		MediaPlayer sound = ShakeActivityTest.sound(shake);
		// After pause and resume the screen knows no tries are left. A new shake then shows the
		// limit again without asking the server.
		c.pause().resume(); // back on the page: no tries left, the limit without asking the server
		ShakeActivityTest.sensor(app);
		assertTrue(limit.isShowing());
		// The player obtained before the pause ends in state END, so the pause released it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState()); // the old sound let go
	}
}
