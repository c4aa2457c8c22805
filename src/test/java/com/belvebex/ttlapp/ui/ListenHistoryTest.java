/*
 * Tests the listening screen ListenHistory together with ListenInfoService. The service records
 * from a simulated microphone, asks SearchServer to recognise the programme and stores what it
 * finds through ListenService. Robolectric starts no services on its own, so runService takes the
 * ListenInfoService intent the app asked for and builds the service. It can swap in ClockTimer so
 * the service's timeout runs on the looper clock. The choreographer is paused because of the
 * endless ripple animations, so until advances the main looper in 100 ms steps while background
 * threads work in real time. Other tests store history rows directly with add or heard. They check
 * the per-user filter, newest-first order, the 100-row cap, swipe deletion, navigation by model,
 * coin claiming, gift rows and exchanging a prize from its row.
 */
package com.belvebex.ttlapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.belvebex.ttlapp.TestSupport;
import com.belvebex.ttlapp.model.ListenInfo;
import com.belvebex.ttlapp.model.PrizeInfo;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.ListenInfoService;
import com.belvebex.ttlapp.service.ListenService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.ixnevex.IAudioDNA.AsyncTaskbinary;
import com.telleza.yyl.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stub.SearchServer;

/** 听听有礼: the programme heard is recognised (IAudioDNA, stand-in libSuperQRCore and search server) and kept in the history. */
@RunWith(RobolectricTestRunner.class)
public class ListenHistoryTest {

	private Application app;
	private ServiceController<ListenInfoService> service;

	@Before
	public void setUp() {
		app = (Application) TestSupport.ctx();
		// This is a static value shared by all tests, so it is reset before each one.
		Constant.listenServiceType = false;
		SearchServer.start();
		ShadowChoreographer.setPaused(true); // the ripple animations are endless: frames run only as the clock goes on (until)
		// The raw listen resource is registered with a 5000 ms duration and no preparation delay,
		// so a MediaPlayer on it can prepare and play under Robolectric.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.listen),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	@After
	public void tearDown() {
		// runService sets this field. Destroying the service here keeps its recording and timers
		// from running into the next test.
		if (service != null) {
			service.destroy();
		}
	}

	/** The microphone at 8 kHz, giving its samples as fast as a real one: a tone of hz, or (0) noise. */
	static void microphone(final int hz) {
		// Every AudioRecord read in the app now gets its bytes from this source instead of a real
		// device.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// The sample counter persists across reads, so the sine wave continues smoothly from
			// one buffer to the next.
			long n;
			// A fixed seed makes the noise the same on every run.
			Random random = new Random(7);

			@Override
			public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
				// Writes 16-bit little-endian PCM, low byte first. The loop stops before an odd
				// trailing byte, which is left untouched.
				for (int i = 0; i + 1 < size; i += 2, n++) {
					// For hz 2000 at 8000 samples/s a period is 4 samples: n = 0, 1, 2, 3 give 0,
					// 8000, about 0 and -8000. With hz 0 the result is Gaussian noise with a
					// standard deviation of 3000.
					short s = (short) (hz > 0 ? 8000 * Math.sin(2 * Math.PI * hz * n / 8000) : 3000 * random.nextGaussian());
					b[offset + i] = (byte) s;
					b[offset + i + 1] = (byte) (s >> 8);
				}
				try {
					// At 8000 samples/s and 2 bytes per sample there are 16000 bytes/s, or 16
					// bytes per ms. A 3200-byte read therefore sleeps 200 ms, which matches a real
					// microphone's pace.
					Thread.sleep(size / 16);
				} catch (InterruptedException e) {
					// Restores the interrupt flag that sleep cleared, so the recording thread can
					// still see it.
					Thread.currentThread().interrupt();
				}
				// Always reports the whole request as filled, even for an odd size whose last byte
				// was not written.
				return size;
			}
		});
	}

	/** java.util.Timer on Robolectric's clock, so that idleFor passes the service's 120 s. */
	static class ClockTimer extends Timer {
		/**
		 * Posts to the main looper, so tasks run when Robolectric's clock is advanced with idleFor
		 * rather than in wall time.
		 */
		final Handler handler = new Handler(Looper.getMainLooper());

		ClockTimer() {
			// Creates the Timer as a daemon so its own thread cannot keep the test JVM alive.
			super(true);
		}

		@Override
		public void schedule(TimerTask task, long delay) {
			// Only this one-shot overload is redirected. A TimerTask is a Runnable, so run() fires
			// on the main looper once the clock has advanced by delay.
			handler.postDelayed(task, delay);
		}

		@Override
		public void cancel() {
			// Drops the tasks still pending on the handler, which the Timer itself would not know
			// about, before cancelling the Timer.
			handler.removeCallbacksAndMessages(null);
			super.cancel();
		}
	}

	/** Runs the ListenInfoService the app asked to start, as the system would. */
	private void runService(Timer timer) throws Exception {
		Intent intent;
		// Skips other started services until the ListenInfoService intent appears. The app must
		// already have asked for it, or the queue runs out and yields null.
		do {
			intent = shadowOf(app).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(ListenInfoService.class.getName()));
		// Destroys the previous service first, so only one instance records at a time.
		if (service != null) {
			service.destroy();
		}
		service = Robolectric.buildService(ListenInfoService.class, intent).create();
		if (timer != null) {
			// The private timer field is replaced after create and before startCommand, so
			// whatever startCommand schedules goes through the given timer.
			Field f = ListenInfoService.class.getDeclaredField("timer");
			f.setAccessible(true);
			f.set(service.get(), timer);
		}
		service.startCommand(0, 1);
	}

	/**
	 * Drains the queue of stopped services up to the first ListenInfoService stop. Entries read
	 * along the way are consumed, so a call can also be used just to clear the queue.
	 */
	private static boolean stopRequested(Application app) {
		Intent i;
		while ((i = shadowOf(app).getNextStoppedService()) != null) {
			if (i.getComponent().getClassName().equals(ListenInfoService.class.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Lets the app run until the condition holds. The clock goes on by 100 ms steps: with the choreographer paused
	 * (the endless ripple animations) a frame, and the messages it holds back, run only as the clock goes on.
	 */
	static void until(Callable<Boolean> condition) throws Exception {
		// A 20 s wall-clock limit, so a condition that never holds fails the test instead of
		// hanging it.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each pass moves the clock 100 ms, running the frames and delayed messages that are
			// due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The short real sleep gives the recording and HTTP threads time to progress between
			// clock steps.
			Thread.sleep(20);
		}
	}

	static String row(ListView list, int position, int id) {
		// Builds a fresh view for the position with no view to recycle, so the text read is
		// exactly what the adapter binds.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void recognisesTheProgrammeHeardAndStopsAfter120sOfNothing() throws Exception {
		microphone(0);
		// Tapping the listen tab starts the listening, and the history screen then shows the
		// searching text.
		TableActivity table = Robolectric.buildActivity(TableActivity.class).setup().get();
		table.findViewById(R.id.tab_btn_listen).performClick();
		ListenHistory history = Robolectric.buildActivity(ListenHistory.class).setup().get();
		TextView tv = history.findViewById(R.id.tv);
		ListView list = history.findViewById(R.id.listView);
		until(() -> tv.getText().toString().equals("搜索中..."));
		// Discards any stop requests made so far, so the later check sees only the stop caused by
		// the timeout.
		stopRequested(app);
		runService(new ClockTimer());

		// Noise never matches, so at 119 s of clock time the search is still going; the next
		// second reaches 120 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
		assertEquals("搜索中...", tv.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("请轻触ting，开启搜索", tv.getText().toString());
		assertTrue(stopRequested(app));
		// Nothing was recognised during the timeout, so the history is still empty.
		assertEquals(0, list.getAdapter().getCount());

		// near the radio: 交通早高峰 (a 2 kHz tone) is playing
		microphone(2000);
		// A tap on the ripple starts listening again, this time with the service's own timer.
		history.findViewById(R.id.listen_anim_6).performClick();
		assertEquals("搜索中...", tv.getText().toString());
		runService(null);
		// Recording and the search answer arrive in real time, so until keeps the looper moving
		// while a row appears.
		until(() -> list.getAdapter().getCount() == 1);
		assertEquals("交通早高峰", row(list, 0, R.id.item_title));
		assertEquals("收听交通广播赢金币", row(list, 0, R.id.item_ds));
		assertEquals("5", row(list, 0, R.id.item_gold_btn));
		assertTrue(history.mediaPlayer.isPlaying());
		// The found programme is stored first in the history with id "89" and score code SC2001.
		// It is also set as the shared Constant.info.
		ListenInfo saved = ListenService.getListenHistoryInfo(app).get(0);
		assertEquals("89", saved.getId());
		assertEquals("SC2001", saved.getScoreInfo().getScoreCode());
		assertEquals("交通早高峰", Constant.info.getTitle());
	}

	@Test
	public void theFirstTapListensAndAnActivationPutOffIsTriedAFewTimes() throws Exception {
		microphone(0);
		SearchServer.activation = "-3"; // the server puts the device's activation off
		// The server counts activations across tests, so only the increase from this value is
		// checked.
		int before = SearchServer.activations.get();
		try {
			ListenHistory history = Robolectric.buildActivity(ListenHistory.class).setup().get();
			history.findViewById(R.id.listen_anim_6).performClick();
			assertEquals("搜索中...", ((TextView) history.findViewById(R.id.tv)).getText().toString());
			runService(null);
			until(() -> SearchServer.activations.get() - before >= 4);
			Thread.sleep(2000);
			// After a further 2 s of real time there is still no fifth try, so the put-off
			// activation is retried exactly 4 times.
			assertEquals(4, SearchServer.activations.get() - before);
		} finally {
			// This runs in finally so the later tests get a normal activation even when this test
			// fails.
			SearchServer.activation = "1";
		}
	}

	@Test
	public void aSearchAnswerCutOffAfterItsStatusComesBackAsAnError() throws Exception {
		// the server says 200, sends a piece of the answer and hangs up
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket s = server.accept()) {
				InputStream in = s.getInputStream();
				String request = "";
				// Reads the request headers one byte at a time up to the blank line, then the
				// 3-byte body sent below.
				while (!request.endsWith("\r\n\r\n")) {
					request += (char) in.read();
				}
				in.readNBytes(3);
				// Answers 200 with chunked encoding and a single 2-byte chunk, then closes without
				// the terminating zero-length chunk, which leaves the body cut off.
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n2\r\n-1\r\n".getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}).start();
		CompletableFuture<Integer> status = new CompletableFuture<Integer>();
		// The callback completes the future with the code it receives, so the test thread can wait
		// on it.
		new AsyncTaskbinary().post("http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/audiodnasearch/union/search",
				new byte[3], 7, (response, session, code) -> status.complete(code));
		// Despite the 200 status line, the cut-off answer reaches the callback with code 0.
		assertEquals(0, (int) status.get(10, TimeUnit.SECONDS));
		server.close();
	}

	/** A row heard earlier, stored as the service stores it (for the user logged in now, or nobody). */
	private void add(String id, String title, String model, String detailUrl) {
		ListenInfo i = new ListenInfo();
		i.setId(id);
		i.setTitle(title);
		i.setModel(model);
		i.setDetailUrl(detailUrl);
		i.setListPic("");
		i.setSummary("");
		i.setModelName("节目");
		i.setVideoUrl("http://api.example/files/video.mp4");
		// Each row's time is one millisecond after the previous, so the first add in a test gets
		// 1421750000001 and insertion order is also time order.
		i.setTime("" + ++time);
		ListenService.addHistory(app, i);
	}

	/**
	 * JUnit makes a new instance for each test, so the counter restarts at this value every time.
	 */
	private long time = 1421750000000L;

	/** What the server gives for a programme heard (as ListenInfoService asks doActivity), stored in the history. */
	private void heard(String cpid, String md5, int type) throws Exception {
		// Sends the server a one-element array of cpid, md5 and type, then stores the ListenInfo
		// it returns with the next time.
		ListenInfo info = DataService.doActivity(app, new JSONArray().put(new JSONObject().put("cpid", cpid).put("md5", md5).put("type", type)));
		info.setTime("" + ++time);
		ListenService.addHistory(app, info);
	}

	/**
	 * Drains started activities within until, skipping ones of other classes, and returns the
	 * first intent for class c. It fails on timeout if none shows up.
	 */
	private Intent started(Class<?> c) throws Exception {
		Intent[] found = new Intent[1];
		until(() -> {
			Intent i;
			while ((i = shadowOf(app).getNextStartedActivity()) != null && found[0] == null) {
				if (i.getComponent().getClassName().equals(c.getName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static void click(ListView list, int position) {
		// Clicks with a freshly built view and passes the position as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void historyHasTheUsersRowsNewestFirstKeeps100AndASwipeDeletes() throws Exception {
		TestSupport.login();
		// This row belongs to the first logged-in user and must not appear for the user logged in
		// next.
		add("1", "别人的互动", "1", "");
		UserInfo me = TestSupport.login();
		for (int i = 0; i < 100; i++) {
			// Halfway through, a row is stored with nobody logged in, and then the same user is
			// put back.
			if (i == 50) {
				UserService.deleteAll(app);
				add("7", "无人登录时的互动", "1", "");
				UserService.addUserInfo(app, me);
			}
			add("" + (100 + i), "我的互动" + i, "1", "");
		}
		ListenHistory history = Robolectric.buildActivity(ListenHistory.class).setup().get();
		SwipeMenuListView list = history.findViewById(R.id.listView);
		// Rows stored by this user or by nobody total 101. Keeping 100 newest-first puts 我的互动99 at
		// 0, 我的互动50 at 49, the nobody row at 50 and 我的互动1 at 99, while 我的互动0 drops out.
		assertEquals(100, list.getAdapter().getCount());
		assertEquals("我的互动99", row(list, 0, R.id.item_title));
		assertEquals("无人登录时的互动", row(list, 50, R.id.item_title));
		assertEquals("我的互动1", row(list, 99, R.id.item_title));
		assertEquals(100, ListenService.getListenHistoryInfo(app).size());

		// The first swipe-menu action on row 0 deletes that row from both the list and the stored
		// history.
		list.performMenuItemClick(0, 0);
		assertEquals(99, list.getAdapter().getCount());
		assertEquals("我的互动98", row(list, 0, R.id.item_title));
		assertEquals("我的互动98", ListenService.getListenHistoryInfo(app).get(0).getTitle());
	}

	@Test
	public void aRowOpensByItsModelAndAChatRowAsksToJoinTheRoom() throws Exception {
		String chat = "myapp://{\"method\":\"gopage\",\"parameter\":{\"pagename\":\"goChat\",\"contentTitle\":\"猜歌\",\"room_code\":\"room88\","
				+ "\"pic\":[],\"room_domain\":\"conference.chat.example\",\"chat_title\":\"猜歌聊天室\",\"isTimeOut\":0}}";
		// Rows are shown newest first: 94 at position 0, then 93, 92 and 91, and the chat row 90
		// last at position 4.
		add("90", "聊天", "1", chat);
		add("91", "商品", "13", "http://web.example/goods.html");
		add("92", "视频", "3", "");
		add("93", "分享", "2", "http://web.example/share.html");
		add("94", "节目", "1", "http://web.example/detail.html");
		ListenHistory history = Robolectric.buildActivity(ListenHistory.class).setup().get();
		ListView list = history.findViewById(R.id.listView);
		// The screens expected per position are model 1 → WebviewDetail, 2 → WebShareDetail, 3 →
		// MPlayerActivity and 13 → WebGoodsDetail.
		Class<?>[] screens = { WebviewDetail.class, WebShareDetail.class, MPlayerActivity.class, WebGoodsDetail.class };
		for (int i = 0; i < screens.length; i++) {
			click(list, i);
			Intent intent = started(screens[i]);
			if (i == 2) {
				assertEquals("http://api.example/files/video.mp4", intent.getStringExtra("videoUrl"));
				assertEquals("92", intent.getStringExtra("id"));
			} else {
				// The page id is 94 - i, so for example position 3 opens the goods page with id
				// "91".
				assertEquals("" + (94 - i), ((WebGoPageInfo) intent.getSerializableExtra("goPageInfo")).getId());
			}
		}

		// The chat row whose detail link is a goChat gopage opens no screen. It sets the room to
		// enter and broadcasts a join for that room.
		click(list, 4);
		assertEquals("room88", Constant.ROOM_TO_ENTER_ID);
		Intent join = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.xmppservicebroadcast.tingbefm", join.getAction());
		assertEquals(2014, join.getIntExtra("type", 0));
		assertTrue(join.getBooleanExtra("connect", false));
		assertEquals("room88", ((WebGoPageInfo) join.getSerializableExtra("goPageInfo")).getRoomCode());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void tappingARowClaimsItsListeningCoins() throws Exception {
		TestSupport.login();
		TableActivity table = Robolectric.buildActivity(TableActivity.class).setup().get();
		TextView gold = table.findViewById(R.id.home_top_gold);
		int before = DataService.refreshUserScore(app);
		// The home screen shows the score asynchronously, so this waits until it displays the
		// starting coins.
		until(() -> gold.getText().toString().equals("" + before));
		heard("2001", "b1946ac92492d2347c6235b4d2611184", 0);
		// The same programme heard twice gives two rows, each offering 5 coins.
		heard("2001", "b1946ac92492d2347c6235b4d2611184", 0);
		ListenHistory history = Robolectric.buildActivity(ListenHistory.class).setup().get();
		ListView list = history.findViewById(R.id.listView);
		assertEquals("5", row(list, 0, R.id.item_gold_btn));

		click(list, 0);
		// Claiming the newest row adds 5 to the gold shown on the home screen.
		until(() -> gold.getText().toString().equals("" + (before + 5)));
		assertEquals(1, ListenService.getListenHistoryInfo(app).get(0).getScoreType());
		// A claimed row shows no coin text. The screen shows +5, and the toast shows the coins
		// won.
		assertEquals("", row(list, 0, R.id.item_gold_btn));
		assertEquals("+5", ((TextView) history.findViewById(R.id.history_score_text)).getText().toString());
		assertEquals("  5金币", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.share_gold_text)).getText().toString());

		// the same programme heard again: its code was claimed already (602), so the row counts as claimed
		click(list, 1);
		until(() -> ListenService.getListenHistoryInfo(app).get(1).getScoreType() == 1);
		assertEquals("", row(list, 1, R.id.item_gold_btn));
		// The second claim adds no coins, so the gold still shows the first claim's total.
		assertEquals("" + (before + 5), gold.getText().toString());

		// heard with nobody logged in: the tap sends to the login
		UserService.deleteAll(app);
		heard("2001", "b1946ac92492d2347c6235b4d2611184", 0);
		ListView guest = Robolectric.buildActivity(ListenHistory.class).setup().get().findViewById(R.id.listView);
		// With nobody logged in only the row stored while logged out is listed.
		assertEquals(1, guest.getAdapter().getCount());
		click(guest, 0);
		started(UserLogin.class);
		// The row stays unclaimed after the login screen opens.
		assertEquals(0, ListenService.getListenHistoryInfo(app).get(0).getScoreType());
	}

	@Test
	public void aRecycledRowShowsOnlyItsOwnButtonAndPicture() throws Exception {
		TestSupport.login();
		heard("2001", "b1946ac92492d2347c6235b4d2611184", 0);
		// Newest first gives the no-picture row 90 at position 0, the gift row at 1 and the coin
		// row at 2.
		heard("1001", "", 1);
		add("90", "无图", "1", "");
		ListView list = Robolectric.buildActivity(ListenHistory.class).setup().get().findViewById(R.id.listView);
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(row.findViewById(R.id.item_gold_btn).isClickable());
		// the gift row now shows a row's coins: a tap on them is the row's tap
		list.getAdapter().getView(2, row, list);
		assertFalse(row.findViewById(R.id.item_gold_btn).isClickable());
		// and now a row without picture, while the programme's picture loads
		list.getAdapter().getView(0, row, list);
		ImageView other = list.getAdapter().getView(2, null, list).findViewById(R.id.item_img);
		until(() -> other.getDrawable() != null);
		// Extra real time and a looper idle let any late image delivery land before checking that
		// the reused view got none.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ((ImageView) row.findViewById(R.id.item_img)).getDrawable());
	}

	@Test
	public void aPrizeWonByListeningIsExchangedFromItsRow() throws Exception {
		TestSupport.login();
		heard("1001", "", 1);
		ActivityController<ListenHistory> controller = Robolectric.buildActivity(ListenHistory.class).setup();
		ListView list = controller.get().findViewById(R.id.listView);
		// On a gift row won by listening the button is clickable and leads to ExchangePrize for
		// that prize.
		View gift = list.getAdapter().getView(0, null, list).findViewById(R.id.item_gold_btn);
		assertTrue(gift.isClickable());
		gift.performClick();
		Intent intent = started(ExchangePrize.class);
		assertEquals("蓝牙音箱", ((PrizeInfo) intent.getSerializableExtra("data")).getName());

		ExchangePrize exchange = Robolectric.buildActivity(ExchangePrize.class, intent).setup().get();
		((TextView) exchange.findViewById(R.id.redeem_input_name)).setText("张三");
		((TextView) exchange.findViewById(R.id.redeem_input_idcard)).setText("荆门市象山大道1号");
		exchange.findViewById(R.id.redeem_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_exchange_confirm).performClick();
		// A successful exchange marks the stored row's prize type 1. The answer is asynchronous,
		// so the test waits for it.
		until(() -> ListenService.getListenHistoryInfo(app).get(0).getPrizeType() == 1);

		// Pause and resume reload the rows, after which the exchanged gift's button is no longer
		// clickable.
		controller.pause().resume();
		assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.item_gold_btn).isClickable());
	}
}
