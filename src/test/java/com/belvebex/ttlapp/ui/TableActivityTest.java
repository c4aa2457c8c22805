/*
 * Exercises TableActivity, the tab host, and the screens and services it leads to, under
 * Robolectric against the stub ApiServer. setUp clears static Constant fields,
 * SharedPreferencesUtil.share and all stored users, so each test starts as a guest with no version
 * info, maintenance or gift pending. tabs builds the host and drains the services it starts. Tests
 * read started activities and services from the shadow application's queues, dialogs from
 * ShadowDialog and toasts from ShadowToast. Wherever only the next click's result matters, they
 * drain those queues first. expectExit catches the program's System.exit(0) with a temporary
 * SecurityManager.
 */
package com.belvebex.ttlapp.ui;

import static com.belvebex.ttlapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belvebex.ttlapp.TestSupport;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.ListenInfoService;
import com.belvebex.ttlapp.service.NetReceiver;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.service.XMPPService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.SharedPreferencesUtil;
import com.belvebex.ttlapp.view.MyDownloadDialog;
import com.belvebex.ttlapp.view.MyVersionUpdateDialog;
import com.telleza.yyl.R;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

/** The main tabs and what they lead to: top bar, update, offline, maintenance, registration gift, quit. */
@RunWith(RobolectricTestRunner.class)
public class TableActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = (Application) TestSupport.ctx();
		// Reset so no preferences instance from an earlier test carries over.
		SharedPreferencesUtil.share = null;
		// Storage is marked mounted for the update download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Static flags the host checks start cleared. The gift test sets prizeStr itself, and the
		// settings step waits for versionInfo to leave null.
		Constant.maintainType = false;
		Constant.prizeStr = "";
		Constant.versionInfo = null;
		Constant.uploadUrl = "";
		Constant.listenServiceType = false;
		UserService.deleteAll(app);
	}

	private TableActivity tabs() {
		TableActivity table = Robolectric.buildActivity(TableActivity.class).setup().get();
		// Drains the services the host started, so a test sees only services started by its own
		// clicks.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		return table;
	}

	/** The class of the next screen started (null: none). */
	private String next() {
		Intent i = shadowOf(app).getNextStartedActivity();
		// Returns null when the queue is empty, so a test can assert that nothing was started.
		return i == null ? null : i.getComponent().getClassName();
	}

	private List<String> pageViews() throws Exception {
		List<String> names = new ArrayList<String>();
		// Every getPageview call the stub recorded, in order. Tests compare only the part after a
		// length saved earlier.
		JSONArray a = ApiServer.records("getPageview");
		for (int i = 0; i < a.length(); i++) {
			names.add(a.getJSONObject(i).getString("pageName"));
		}
		return names;
	}

	@Test
	public void tabsAndTopBar() throws Exception {
		TestSupport.login();
		DataService.sendGoodsId(app, "g1");
		String score = String.valueOf(DataService.refreshUserScore(app));
		// The number of page views recorded before the host opens; only later views are checked.
		int views = pageViews().size();
		TableActivity table = tabs();
		for (String tag : new String[] { "活动", "摇摇抢购", "听听有礼", "电视商城" }) {
			assertNotNull(shadowOf(table.getTabHost()).getSpecByTag(tag));
		}
		TextView gold = (TextView) table.findViewById(R.id.home_top_gold);
		// Both the balance and the upload URL come from background calls the host starts, so the
		// test waits for both.
		waitFor(() -> score.equals(gold.getText().toString()) && Constant.uploadUrl.length() > 0);
		assertEquals(ApiServer.data().getString("picUploadUrl"), Constant.uploadUrl);
		// Drains whatever the host started at launch before the clicks are checked.
		while (next() != null) {
		}

		table.findViewById(R.id.home_personal_center).performClick();
		assertEquals(UserCenter.class.getName(), next());
		gold.performClick();
		assertEquals(WebGoldTop.class.getName(), next());
		table.findViewById(R.id.home_surprise).performClick();
		Intent big = shadowOf(app).getNextStartedActivity();
		assertEquals(WebCommon.class.getName(), big.getComponent().getClassName());
		assertEquals("摇大奖", ((WebGoPageInfo) big.getSerializableExtra("goPageInfo")).getTitle());

		table.findViewById(R.id.tab_btn_listen).performClick();
		// The listen tab hides the shared top bar and starts ListenInfoService.
		assertEquals(TableActivity.TAB_LISTEN, table.getTabHost().getCurrentTabTag());
		assertEquals(View.GONE, table.findViewById(R.id.tab_top).getVisibility());
		assertEquals(ListenInfoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		table.findViewById(R.id.tab_btn_ecshop).performClick();
		TextView badge = (TextView) table.findViewById(R.id.listen_num);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		table.findViewById(R.id.home_search).performClick();
		assertEquals(WebSearchActivity.class.getName(), next());
		// A second of looper time passes between the two clicks. On the shopping tab,
		// home_surprise opens the cart instead of the 摇大奖 page.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		table.findViewById(R.id.home_surprise).performClick();
		assertEquals(WebShoppingCart.class.getName(), next());
		// Page views arrive in the background, so the test waits for ttl; home must then already
		// be among the new views.
		waitFor(() -> pageViews().subList(views, pageViews().size()).contains("ttl"));
		assertTrue(pageViews().subList(views, pageViews().size()).contains("home"));
	}

	@Test
	public void newerVersionDownloadsAndInstallsAndSettingsSaysLatest() throws Exception {
		// The shared stub data is edited in place, so the finally block restores code and forced
		// for other tests.
		JSONObject v = ApiServer.data().getJSONObject("version");
		String code = v.getString("code");
		try {
			// A higher version code with forced set to 1 makes the host show the update dialog. In
			// this case dialog_version_update_layout stays hidden.
			v.put("code", "2.5.0").put("forced", 1);
			tabs();
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyVersionUpdateDialog);
			Dialog update = ShadowDialog.getLatestDialog();
			assertEquals(View.GONE, update.findViewById(R.id.dialog_version_update_layout).getVisibility());
			// Drained so the install intent is the next activity read.
			while (next() != null) {
			}
			update.findViewById(R.id.dialog_version_update_submit).performClick();
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress instanceof MyDownloadDialog);
			// The download runs off the main thread. peek waits for the install intent without
			// removing it from the queue.
			waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The downloaded file's length equals the stub's yyl.apk, so the whole file was
			// written.
			assertEquals(ApiServer.file("yyl.apk").length, new File(install.getData().getPath()).length());
			assertEquals("正在下载 (100%)",
					((TextView) progress.findViewById(R.id.dialog_download_title)).getText().toString());
		} finally {
			v.put("code", code).put("forced", 0);
		}
		// Cleared so the wait sees the settings screen's own version fetch; with the restored
		// code, the app is current.
		Constant.versionInfo = null;
		UserSettings settings = Robolectric.buildActivity(UserSettings.class).setup().get();
		waitFor(() -> Constant.versionInfo != null);
		settings.findViewById(R.id.update_version).performClick();
		assertEquals("当前为最新版本，不需更新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineShowsTipAndNetworkPageAndReceiverHearsNetwork() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		// No active network before the host starts, so its start-up check finds none.
		shadowOf(cm).setActiveNetworkInfo(null);
		TableActivity table = tabs();
		assertTrue(ShadowToast.showedCustomToast("网络未连接，请先连接网络...", R.id.tips_msg));
		// NetWorkActivity is started for a result, so it is read from the activity's own result
		// queue.
		assertEquals(NetWorkActivity.class.getName(),
				shadowOf(table).getNextStartedActivityForResult().intent.getComponent().getClassName());

		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// The host registers a NetReceiver for connectivity changes. Broadcasting with no network
		// repeats the tip; with a network, no toast is shown.
		assertTrue(shadowOf(app).getReceiversForIntent(change).stream().anyMatch(r -> r instanceof NetReceiver));
		ShadowToast.reset();
		app.sendBroadcast(change);
		// Idling the main looper delivers the broadcast to the receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络未连接，请先连接网络...", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(change);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void maintenanceOpensMaintainPageOnceAndBackOffersToClose() throws Exception {
		// Maintenance is switched off again in finally, so later tests see a working server.
		ApiServer.maintain(true);
		try {
			tabs();
			waitFor(() -> Constant.maintainType);
			// In maintenance the cart count is 0, and the server's message is kept in
			// Constant.error_prompt.
			assertEquals(0, DataService.getCartNum(app));
			assertEquals("升级维护中!", Constant.error_prompt);
		} finally {
			ApiServer.maintain(false);
		}
		Intent maintain = null;
		// Drains every started activity and checks that MaintainActivity appears exactly once
		// among them.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			if (i.getComponent().getClassName().equals(MaintainActivity.class.getName())) {
				assertEquals(null, maintain);
				maintain = i;
			}
		}
		assertNotNull(maintain);
		MaintainActivity page = Robolectric.buildActivity(MaintainActivity.class, maintain).setup().get();
		// Back on the maintenance page shows a prompt, whose text has a full-width exclamation
		// mark unlike error_prompt; its submit button ends the program.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("升级维护中！", ((TextView) prompt.findViewById(R.id.dialog_prompt_description)).getText().toString());
		expectExit(prompt.findViewById(R.id.dialog_prompt_submit));
	}

	@Test
	public void registrationGiftDialogOpensMessages() throws Exception {
		// A non-empty prizeStr, taken from the stub's register data, makes the host show the gift
		// dialog at start.
		Constant.prizeStr = ApiServer.data().getJSONObject("register").getString("prizeStr");
		tabs();
		while (next() != null) {
		}
		Dialog gift = ShadowDialog.getLatestDialog();
		assertEquals("恭喜你，注册成功！", ((TextView) gift.findViewById(R.id.dialog_confirm_title)).getText().toString());
		assertEquals(Constant.prizeStr, ((TextView) gift.findViewById(R.id.dialog_confirm_description)).getText().toString());
		gift.findViewById(R.id.dialog_confirm_confirm).performClick();
		// Confirming empties prizeStr and opens the message page.
		assertEquals("", Constant.prizeStr);
		assertEquals(WebMessage.class.getName(), next());
	}

	@Test
	public void backOnTabAsksAndQuitSavesAndStopsServices() throws Exception {
		TableActivity table = tabs();
		// The trip to the listen tab starts ListenInfoService, which the quit must later stop.
		table.findViewById(R.id.tab_btn_listen).performClick();
		table.findViewById(R.id.tab_btn_home).performClick();
		// the home tab's activity, as the TabActivity would start it (Robolectric does not)
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(home).setParent(table);
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出程序吗?", ((TextView) confirm.findViewById(R.id.dialog_confirm_description)).getText().toString());
		// Services stopped so far are drained, so the two read after the click come from the quit
		// itself, in this order.
		while (shadowOf(app).getNextStoppedService() != null) {
		}
		expectExit(confirm.findViewById(R.id.dialog_confirm_confirm));
		assertEquals(ListenInfoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(XMPPService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Quitting saves isfirst as false; the default of true makes this fail if nothing was
		// written.
		assertFalse(app.getSharedPreferences(Constant.SharedPreference, 0).getBoolean("isfirst", true));
	}

	/** Clicks a button that ends the program with System.exit(0), which is stopped here. */
	private static void expectExit(View button) {
		// The previous security manager is put back in finally, whatever the click does.
		SecurityManager old = System.getSecurityManager();
		// Every permission check passes so the click runs normally. Only checkExit throws, turning
		// System.exit into a SecurityException that carries the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			button.performClick();
			// Reached only if the click returned without trying to exit.
			fail("the program did not exit");
		} catch (SecurityException e) {
			// The message carries the status, so any status other than 0 fails here.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
	}
}
