/*
 * Robolectric tests of the app's launch path. MainActivity finishes at once and starts either the
 * guide on a first run or a splash screen; it also reports the run to ApiServer and derives a
 * device id and operator name into static Constant fields. Because these results live in statics
 * and shared preferences, setUp resets them before each test. Worker threads report back through
 * the main looper, so the checks wait with waitFor or advance looper time. The last test drives a
 * push-notification click, once while the app is marked running and once while it is not.
 */
package com.belvebex.ttlapp.main;

import static com.belvebex.ttlapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.belvebex.ttlapp.TestSupport;
import com.belvebex.ttlapp.ui.Guide;
import com.belvebex.ttlapp.ui.JSLoading;
import com.belvebex.ttlapp.ui.Loading;
import com.belvebex.ttlapp.ui.PushMessageActivity;
import com.belvebex.ttlapp.ui.PushShareDetail;
import com.belvebex.ttlapp.ui.TableActivity;
import com.belvebex.ttlapp.ui.UserRegister;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Installation;
import com.belvebex.ttlapp.util.SharedPreferencesUtil;
import com.telleza.yyl.R;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stub.ApiServer;

/** The launcher: first run through the guide, later runs through the splash, and a push that starts the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application app;

	@Before
	public void setUp() {
		// ctx() starts ApiServer before returning the application, so requests made during launch
		// reach it, and the application records the intents started.
		app = (Application) TestSupport.ctx();
		// Drops the static preferences handle that an earlier test may have left.
		SharedPreferencesUtil.share = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// appRun and push_goPageInfo are statics that a push click sets; resetting them keeps one
		// test's push out of the next launch.
		Constant.appRun = false;
		Constant.push_goPageInfo = null;
	}

	/** Launches MainActivity and gives the screen it opened. */
	private Intent launch() {
		Activity main = Robolectric.buildActivity(MainActivity.class).create().get();
		// MainActivity only routes: it must already be finishing after onCreate, having started
		// the next screen that the shadow application records.
		assertTrue(main.isFinishing());
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsGuideReportsRunAndWorksOutDeviceId() throws Exception {
		// The count taken before launch lets the wait below look for exactly one new run record,
		// whatever earlier tests added.
		int runs = ApiServer.records("appRunCount").length();
		Intent next = launch();
		assertEquals(Guide.class.getName(), next.getComponent().getClassName());
		// The run report arrives from a worker thread, so the looper is pumped until the record
		// appears or ten seconds pass.
		waitFor(() -> ApiServer.records("appRunCount").length() == runs + 1);
		assertTrue(ApiServer.records("appRunCount").getJSONObject(runs).has("lastRunTime"));
		// The expected id is the last dash-separated part of the installation id, lowercased; for
		// example an id ending in -AB12 gives ab12.
		String[] id = Installation.id(app).split("-");
		assertEquals(id[id.length - 1].toLowerCase(), Constant.macAdrress);

		Guide guide = Robolectric.buildActivity(Guide.class, next).setup().get();
		assertEquals(4, ((ViewPager) guide.findViewById(R.id.guide_vPager)).getAdapter().getCount());
		// Both guide buttons are clicked on the same activity, and each click's intent is taken
		// off the queue before the next click, so the two asserts read them in order.
		guide.findViewById(R.id.guide_register).performClick();
		assertEquals(UserRegister.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		guide.findViewById(R.id.guide_goHome).performClick();
		assertEquals(TableActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Leaving the guide clears isfirst, and that sends the next launch down the splash route.
		assertFalse(app.getSharedPreferences(Constant.SharedPreference, 0).getBoolean("isfirst", true));
	}

	/** An 8x8 splash picture saved where the app keeps it. */
	private File savedSplash() throws Exception {
		String dir = app.getString(R.string._sdcard_tTLapp_imgs_);
		new File(dir).mkdirs();
		File pic = new File(dir + Constant.img_name);
		FileOutputStream out = new FileOutputStream(pic);
		// The saved picture is 8 pixels wide, so the later check for 64 shows that the newer
		// picture replaced it.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return pic;
	}

	@Test
	public void laterRunShowsSavedSplashAndFetchesNewerOne() throws Exception {
		// isfirst false selects the splash path, and an update time of 1 is older than the
		// server's, so a download is expected.
		SharedPreferencesUtil.setParameter(app, "isfirst", false);
		SharedPreferencesUtil.setParameter(app, "loading_update_time", 1L);
		File pic = savedSplash();

		Intent next = launch();
		assertEquals(JSLoading.class.getName(), next.getComponent().getClassName());
		JSLoading loading = Robolectric.buildActivity(JSLoading.class, next).setup().get();
		assertNotNull(((ImageView) loading.findViewById(R.id.loading_img)).getDrawable());

		long updateTime = ApiServer.data().getJSONObject("loadingPic").getLong("updateTime");
		// The static takes the server's update time, so waiting on it means the newer picture has
		// been handled and written to the file.
		waitFor(() -> Constant.loading_updateTime == updateTime);
		assertEquals(64, BitmapFactory.decodeFile(pic.getPath()).getWidth());

		// Three seconds in, the image layout is visible; two more seconds and the splash has moved
		// on to the tabs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, loading.findViewById(R.id.image_layout).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(TableActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shortDeviceIdAndTheCarriersCodes() throws Exception {
		// Granting the permission lets the launch read the TelephonyManager device id set below.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("A1000049");
		shadowOf(tm).setSimOperator("46001");
		launch();
		// A short device id is used whole, only lowercased.
		assertEquals("a1000049", Constant.macAdrress);
		assertEquals("中国联通", Constant.operator);
		// Constant.operator is worked out again on each launch, so a new SIM operator code
		// followed by another launch changes it.
		shadowOf(tm).setSimOperator("46003");
		launch();
		assertEquals("中国电信", Constant.operator);
	}

	@Test
	public void olderSplashFetchesNewerPicture() throws Exception {
		SharedPreferencesUtil.setParameter(app, "loading_update_time", 1L);
		// Loading is built directly rather than reached through a launch, so the preferences are
		// read here first.
		SharedPreferencesUtil.getData(app);
		File pic = savedSplash();

		Robolectric.buildActivity(Loading.class).setup();
		long updateTime = ApiServer.data().getJSONObject("loadingPic").getLong("updateTime");
		waitFor(() -> Constant.loading_updateTime == updateTime);
		assertEquals(64, BitmapFactory.decodeFile(pic.getPath()).getWidth());
	}

	@Test
	public void pushClickOpensPushPageRunningOrNot() throws Exception {
		// The payload carries the fields the app reads from a push; with model 2 a running app
		// opens PushShareDetail, and later, with model 1, the tabs open PushMessageActivity with
		// the url.
		JSONObject msg = new JSONObject().put("id", "77").put("title", "新闻").put("model", "2")
				.put("url", "http://web.example/news/77.html").put("isComment", "1").put("listPic", "")
				.put("slidePic", "").put("playUrl", "").put("shortTitle", "新闻");
		// With appRun true the click opens the detail page directly, and its WebGoPageInfo carries
		// the push id.
		Constant.appRun = true;
		assertTrue(PushAgent.clickNotification(app, new UMessage(msg.toString())));
		Intent push = shadowOf(app).getNextStartedActivity();
		assertEquals(PushShareDetail.class.getName(), push.getComponent().getClassName());
		assertEquals("77", ((com.belvebex.ttlapp.model.WebGoPageInfo) push.getSerializableExtra("goPageInfo")).getId());

		// not running: the app starts, and the main tabs open the pushed page
		Constant.appRun = false;
		// isfirst false sends the restart through the splash rather than the guide.
		SharedPreferencesUtil.setParameter(app, "isfirst", false);
		PushAgent.clickNotification(app, new UMessage(msg.put("model", "1").toString()));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Robolectric.buildActivity(JSLoading.class, launch()).setup();
		// Five seconds let the splash timers run out, so the splash starts the tabs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent tabs = shadowOf(app).getNextStartedActivity();
		assertEquals(TableActivity.class.getName(), tabs.getComponent().getClassName());
		// Setting up the tabs makes them act on the pending push, which opens PushMessageActivity
		// with its url.
		Robolectric.buildActivity(TableActivity.class, tabs).setup();
		push = shadowOf(app).getNextStartedActivity();
		assertEquals(PushMessageActivity.class.getName(), push.getComponent().getClassName());
		assertEquals("http://web.example/news/77.html", push.getStringExtra("url"));
	}
}
