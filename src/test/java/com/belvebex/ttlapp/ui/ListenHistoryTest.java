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
import android.widget.ListView;
import android.widget.TextView;

import com.belvebex.ttlapp.TestSupport;
import com.belvebex.ttlapp.model.ListenInfo;
import com.belvebex.ttlapp.service.ListenInfoService;
import com.belvebex.ttlapp.service.ListenService;
import com.belvebex.ttlapp.util.Constant;
import com.telleza.yyl.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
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
		SearchServer.start();
		ShadowChoreographer.setPaused(true);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.listen),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
	}

	/** The microphone at 8 kHz, giving its samples as fast as a real one: a tone of hz, or (0) noise. */
	static void microphone(final int hz) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			long n;
			Random random = new Random(7);

			@Override
			public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
				for (int i = 0; i + 1 < size; i += 2, n++) {
					short s = (short) (hz > 0 ? 8000 * Math.sin(2 * Math.PI * hz * n / 8000) : 3000 * random.nextGaussian());
					b[offset + i] = (byte) s;
					b[offset + i + 1] = (byte) (s >> 8);
				}
				try {
					Thread.sleep(size / 16);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
	}

	/** java.util.Timer on Robolectric's clock, so that idleFor passes the service's 120 s. */
	static class ClockTimer extends Timer {
		final Handler handler = new Handler(Looper.getMainLooper());

		ClockTimer() {
			super(true);
		}

		@Override
		public void schedule(TimerTask task, long delay) {
			handler.postDelayed(task, delay);
		}

		@Override
		public void cancel() {
			handler.removeCallbacksAndMessages(null);
			super.cancel();
		}
	}

	/** Runs the ListenInfoService the app asked to start, as the system would. */
	private void runService(Timer timer) throws Exception {
		Intent intent;
		do {
			intent = shadowOf(app).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(ListenInfoService.class.getName()));
		if (service != null) {
			service.destroy();
		}
		service = Robolectric.buildService(ListenInfoService.class, intent).create();
		if (timer != null) {
			Field f = ListenInfoService.class.getDeclaredField("timer");
			f.setAccessible(true);
			f.set(service.get(), timer);
		}
		service.startCommand(0, 1);
	}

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
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void recognisesTheProgrammeHeardAndStopsAfter120sOfNothing() throws Exception {
		microphone(0);
		TableActivity table = Robolectric.buildActivity(TableActivity.class).setup().get();
		table.findViewById(R.id.tab_btn_listen).performClick();
		ListenHistory history = Robolectric.buildActivity(ListenHistory.class).setup().get();
		TextView tv = history.findViewById(R.id.tv);
		ListView list = history.findViewById(R.id.listView);
		until(() -> tv.getText().toString().equals("搜索中..."));
		stopRequested(app);
		runService(new ClockTimer());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
		assertEquals("搜索中...", tv.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("请轻触ting，开启搜索", tv.getText().toString());
		assertTrue(stopRequested(app));
		assertEquals(0, list.getAdapter().getCount());

		// near the radio: 交通早高峰 (a 2 kHz tone) is playing
		microphone(2000);
		history.findViewById(R.id.listen_anim_6).performClick();
		assertEquals("搜索中...", tv.getText().toString());
		runService(null);
		until(() -> list.getAdapter().getCount() == 1);
		assertEquals("交通早高峰", row(list, 0, R.id.item_title));
		assertEquals("收听交通广播赢金币", row(list, 0, R.id.item_ds));
		assertEquals("5", row(list, 0, R.id.item_gold_btn));
		assertTrue(history.mediaPlayer.isPlaying());
		ListenInfo saved = ListenService.getListenHistoryInfo(app).get(0);
		assertEquals("89", saved.getId());
		assertEquals("SC2001", saved.getScoreInfo().getScoreCode());
		assertEquals("交通早高峰", Constant.info.getTitle());
	}
}
