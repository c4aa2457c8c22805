/*
 * Drives the shake tab under Robolectric against the stub server. setUp registers an accelerometer
 * and gives both sound resources an 800 ms length. open builds the tab host and then the shake
 * screen, and drains the activities they start. Each shake sends one accelerometer event and waits
 * on the screen's handler for message 6. It then advances the main looper one second and waits for
 * a new popup to be showing. Each test sets ApiServer.shakeOrder before opening the screen and
 * then expects its shakes' outcomes in a fixed sequence. Each popup is checked by view id, and its
 * buttons are clicked to check the started screens, toasts, cart count and coin balance.
 */
package com.belvebex.ttlapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvebex.ttlapp.TestSupport;
import com.belvebex.ttlapp.model.PrizeInfo;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.view.CircleArcView;
import com.telleza.yyl.R;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stub.ApiServer;

/** The 摇摇抢购 tab: a shake plays the sound, asks doShakeActivity and shows what was won. */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {

	private Application app;
	private ShakeActivity shake;
	/**
	 * Kept so the first test can pause and resume the same screen at its end and see its sound
	 * replaced.
	 */
	private ActivityController<ShakeActivity> controller;

	/** The phone's accelerometer and the shake sounds, as the device gives them. */
	static void phone(Context ctx) {
		// Each sound resource gets an 800 ms duration and no preparation delay, so the shadow
		// player knows its length, and one second of looper time is enough to play it to the end.
		for (int raw : new int[] { R.raw.shakes, R.raw.openpakage }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + ctx.getPackageName() + "/" + raw),
					new ShadowMediaPlayer.MediaInfo(800, 0));
		}
		// The sensor helper looks this sensor up with getDefaultSensor, so it must be added before
		// any screen is opened or any event sent.
		shadowOf((SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/**
	 * A shake of the phone; the server answers while the sound plays (the screen's handler gets its
	 * CLOSE_DIALG message, 6), then the sound plays to its end.
	 */
	static void shakePhone(Context ctx, Handler screen) throws InterruptedException {
		sensor(ctx);
		// The answer comes from another thread while this one sleeps, so this polls every 5 ms for
		// up to 10 seconds. A timeout is not reported here; it shows up later when a wait fails.
		for (long end = System.currentTimeMillis() + 10000; !screen.hasMessages(6) && System.currentTimeMillis() < end;) {
			Thread.sleep(5);
		}
		// Advancing the paused main looper by one second runs the queued message 6 and lets the
		// 800 ms sound reach its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** What the accelerometer reports when the phone is shaken. */
	static void sensor(Context ctx) {
		SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// One event with 30 on the x axis, accuracy 3 and timestamp 0, delivered to every
		// registered listener, the shake screen among them.
		shadowOf(sm).sendSensorEventToListeners(new SensorEvent(acc, 3, 0, new float[] { 30, 0, 0 }));
	}

	@Before
	public void setUp() {
		// Every test starts from the shared test context with the sensor and both sounds
		// registered.
		app = (Application) TestSupport.ctx();
		phone(app);
	}

	private void open() {
		// TableActivity is built first so that its static home_top_gold view exists; the first
		// test reads the refreshed balance from it.
		Robolectric.buildActivity(TableActivity.class).setup();
		controller = Robolectric.buildActivity(ShakeActivity.class).setup();
		shake = controller.get();
		// Drains every activity started during setup, so later reads of the next started activity
		// see only what the test's clicks started.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	/** Shakes and waits for the outcome's popup. */
	private View shake() throws Exception {
		// The popup showing before the shake is remembered, so the wait only succeeds on a newly
		// created window and not on the previous outcome's popup.
		final PopupWindow before = shadowOf(app).getLatestPopupWindow();
		shakePhone(app, shake.myHandler);
		TestSupport.waitFor(() -> shadowOf(app).getLatestPopupWindow() != before && shadowOf(app).getLatestPopupWindow().isShowing());
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** The shake sound a screen holds. */
	static MediaPlayer sound(Object screen) throws Exception {
		// Reads the private mediaPlayer field by reflection. getDeclaredField only finds fields
		// declared on the screen's own class, not on its superclasses.
		Field f = screen.getClass().getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(screen);
	}

	/** The screen is lit again once a popup is closed. */
	private void lit() {
		// Compared with a delta of 0, so closing the popup must set alpha back to exactly 1.
		assertEquals(1f, shake.getWindow().getAttributes().alpha, 0);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private WebGoPageInfo started(Class<?> cls) {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// The started screen's page description travels as a serializable extra under goPageInfo.
		return (WebGoPageInfo) i.getSerializableExtra("goPageInfo");
	}

	@Test
	public void shakeWinsCoinsGoodsAndFlashSales() throws Exception {
		TestSupport.login();
		ApiServer.shakeOrder(1, 4, 0, 5);
		open();
		// The balance before the shake, read from the server. The top bar must then show before +
		// 20; for example, 100 becomes 120.
		int before = DataService.refreshUserScore(app);

		View v = shake(); // a red packet: 拆 claims it, the balance is refreshed
		assertEquals("+20", text(v, R.id.golds_numbers));
		v.findViewById(R.id.open_red_packet).performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.golds_numbers_layout).getVisibility());
		// Half a second of looper time lets the opening step finish before the wait for the
		// balance refresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		TestSupport.waitFor(() -> TableActivity.home_top_gold.getText().toString().equals("" + (before + 20)));
		v.findViewById(R.id.close_btn_red_packet).performClick();
		lit();

		v = shake(); // goods: into the cart, or the picture opens the goods page
		assertEquals("荆门桂花糕", text(v, R.id.product_description));
		assertEquals("7.5折", text(v, R.id.discount_panic));
		v.findViewById(R.id.button1).performClick();
		TestSupport.waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, DataService.getCartNum(app));
		v.findViewById(R.id.shake_panic_buy_img).performClick();
		assertEquals("http://shop.example/wap/tmpl/product_detail.html?goods_id=6", started(WebGoodsDetail.class).getDetailUrl());
		lit();

		v = shake(); // a flash sale: 3 of 10 left, 立即抢购 opens the goods page
		assertEquals("限时秒杀10套", text(v, R.id.xianshi_price_number));
		// The remaining count is drawn by a CircleArcView placed as the first child of
		// residue_numbers.
		assertTrue(((LinearLayout) v.findViewById(R.id.residue_numbers)).getChildAt(0) instanceof CircleArcView);
		// With stock left the sold-out layout is hidden; the next shake, sold out, shows it.
		assertEquals(View.GONE, v.findViewById(R.id.sack_layout).getVisibility());
		v.findViewById(R.id.lijiqianggou).performClick();
		assertEquals("http://shop.example/wap/tmpl/product_detail.html?goods_id=5", started(WebGoodsDetail.class).getDetailUrl());
		lit();

		v = shake(); // sold out
		assertEquals(View.VISIBLE, v.findViewById(R.id.sack_layout).getVisibility());
		v.findViewById(R.id.lijiqianggou).performClick();
		// Sold out, the same 立即抢购 button starts nothing, so the queue stays empty.
		assertNull(shadowOf(app).getNextStartedActivity());

		MediaPlayer sound = sound(shake);
		// Pausing and resuming replaces the player. The old player must be in the shadow's END
		// state, which it reaches once released.
		controller.pause().resume(); // back on the page: a new sound, the old one let go
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
	}

	@Test
	public void shakeWinsMerchantCoinsAndAPrize() throws Exception {
		TestSupport.login();
		ApiServer.shakeOrder(2, 2, 3);
		// Reset so the share parameters read at the end come from this test's click.
		OnekeyShare.reset();
		open();

		View v = shake(); // a merchant's red packet: 拆, then 查看详情 and share
		assertEquals("荆门商场新春大促", text(v, R.id.merchan_detail));
		v.findViewById(R.id.open_red_packet).performClick();
		// After the first 拆 the button is relabelled, so the second click opens the merchant's
		// page instead of claiming again.
		assertEquals("查看详情", text(v, R.id.open_red_packet));
		assertEquals(View.VISIBLE, v.findViewById(R.id.gold_share_btn).getVisibility());
		v.findViewById(R.id.open_red_packet).performClick();
		assertEquals("http://shop.example/wap/index.html", started(WebCommon.class).getDetailUrl());
		lit();
		// Sharing is checked on a fresh merchant popup. The share button is clicked only after 拆
		// has made it visible.
		v = shake();
		v.findViewById(R.id.open_red_packet).performClick();
		v.findViewById(R.id.gold_share_btn).performClick();
		assertTrue(OnekeyShare.getLastShareParams().getText().startsWith("我在荆门摇摇乐摇到了荆门商场送出的金币"));

		v = shake(); // a prize: 领取 opens the exchange with its prize code
		assertTrue(text(v, R.id.shake_gift_describe).contains("该奖品由【荆门广播电视台】提供！"));
		v.findViewById(R.id.shake_gift_get_btn).performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(ExchangePrize.class.getName(), i.getComponent().getClassName());
		lit();
		PrizeInfo prize = (PrizeInfo) i.getSerializableExtra("data");
		assertEquals(2, (int) prize.getType());
		// Only the prize code's length, eight characters, is checked, not its content.
		assertEquals(8, prize.getPrizeCode().length());
	}

	@Test
	public void guestRefusalAndNoNetwork() throws Exception {
		// With every stored user removed, the screen acts for a guest.
		UserService.deleteAll(app);
		ApiServer.shakeOrder(1, 6, 6, 6, 6);
		open();

		View v = shake(); // 拆 without a login asks for one
		v.findViewById(R.id.open_red_packet).performClick();
		assertEquals(UserLogin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("登陆后才能领取金币哦！", ShadowToast.getTextOfLatestToast());

		// The later outcomes are refusals; only the server's message in a toast shows the shake
		// was handled.
		shakePhone(app, shake.myHandler); // the server refuses: its message
		TestSupport.waitFor(() -> "什么也没摇到，再试一次吧".equals(ShadowToast.getTextOfLatestToast()));

		ShadowToast.reset();
		// A null active network makes the screen report no connection. The expected toast text
		// begins with a space.
		shadowOf((ConnectivityManager) shake.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shakePhone(app, shake.myHandler);
		TestSupport.waitFor(() -> " 亲，无网络查看网络是否畅通".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void remainingCountWithNoTotalStopsItsThread() throws Exception {
		// A view built with 3 and 0, which the test name reads as a remaining count with no total.
		// Its pre-draw is dispatched by hand, and the wait only succeeds once no live thread's
		// stack trace mentions CircleArcView$thread.
		new CircleArcView(app, 3, 0).getViewTreeObserver().dispatchOnPreDraw();
		TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("CircleArcView$thread")));
	}
}
