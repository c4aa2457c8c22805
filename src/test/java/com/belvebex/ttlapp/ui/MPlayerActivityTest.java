/*
 * Opens MPlayerActivity with a video URL, title and id from intent extras, then checks its
 * statistic call, buffering, duration display, controls, seeking and volume gesture. The test
 * reads the page's fields directly and invokes the VideoView's prepared listener itself to move
 * playback on. slide feeds a vertical drag as raw touch events. until, from ListenHistoryTest, is
 * used for the conditions that become true only later.
 */
package com.belvebex.ttlapp.ui;

import static com.belvebex.ttlapp.ui.ListenHistoryTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.belvebex.ttlapp.TestSupport;
import com.telleza.yyl.R;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowVideoView;

import stub.ApiServer;

/** The video player: plays the given video with its controls, gestures and click statistic. */
@RunWith(RobolectricTestRunner.class)
public class MPlayerActivityTest {

	/** A finger sliding up from y0 to y1 at x. */
	private static void slide(View v, float x, float y0, float y1) {
		// All events share the down time t. The five moves are 20 ms apart, and the up comes at t
		// + 120 ms. For y0 = 0.8h and y1 = 0.3h, each move goes up 0.1h.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y1, 0));
	}

	@Test
	public void playsTheVideoWithItsControls() throws Exception {
		TestSupport.ctx();
		ShadowChoreographer.setPaused(true); // the loading dialog turns endlessly: frames run as the clock goes on
		Intent intent = new Intent(TestSupport.ctx(), MPlayerActivity.class).putExtra("videoUrl", "http://api.example/files/video.mp4")
				.putExtra("title", "猜歌赢奖").putExtra("id", "88");
		MPlayerActivity player = Robolectric.buildActivity(MPlayerActivity.class, intent).setup().get();
		VideoView video = player.findViewById(R.id.mplayer_videoview);
		ShadowVideoView shadow = shadowOf(video);
		assertEquals("http://api.example/files/video.mp4", shadow.getVideoURIString());
		assertTrue(video.isPlaying());
		// The page reports a click statistic to addStatistics, and its last record must carry the
		// video's id 88 and type 4.
		until(() -> {
			JSONArray a = ApiServer.records("addStatistics");
			return a.length() > 0 && a.getJSONObject(a.length() - 1).optString("id").equals("88")
					&& a.getJSONObject(a.length() - 1).optString("type").equals("4");
		});

		// a stream that tells no length yet: its buffering shows no progress
		MediaPlayer.OnBufferingUpdateListener[] buffering = new MediaPlayer.OnBufferingUpdateListener[1];
		// The first prepare uses a MediaPlayer subclass that captures the buffering listener,
		// while the shadow still has no duration. A buffering update of 30 then shows as secondary
		// progress 30.
		shadow.getOnPreparedListener().onPrepared(new MediaPlayer() {
			@Override
			public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
				buffering[0] = l;
			}
		});
		buffering[0].onBufferingUpdate(null, 30);
		assertEquals(30, player.seekbar_playtime.getSecondaryProgress());

		// With a 90000 ms duration, the total reads 01:30 and the loading dialog is gone.
		shadow.setDuration(90000);
		shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
		assertEquals("01:30", player.tv_total.getText().toString());
		assertFalse(player.mDialog.isShowing());

		// a tap shows the title bar and the controls; they hide after 3 s
		player.findViewById(R.id.test).performClick();
		assertTrue(player.popup_titlebar.isShowing() && player.popup_contoller.isShowing());
		assertEquals("猜歌赢奖", player.tv_title.getText().toString());
		player.iv_paly.performClick();
		assertFalse(video.isPlaying());
		player.iv_paly.performClick();
		assertTrue(video.isPlaying());
		// Progress 50 seeks to 45000 ms, which is half of the 90000 ms duration.
		shadowOf(player.seekbar_playtime).getOnSeekBarChangeListener().onProgressChanged(player.seekbar_playtime, 50, true);
		assertEquals(45000, video.getCurrentPosition());
		until(() -> !player.popup_titlebar.isShowing() && !player.popup_contoller.isShowing());

		// gestures on the video: a slide up at the right edge turns the volume up once they are switched on
		AudioManager audio = (AudioManager) player.getSystemService(android.content.Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		float w = player.getWindowManager().getDefaultDisplay().getWidth(), h = player.getWindowManager().getDefaultDisplay().getHeight();
		slide(video, w * 0.9f, h * 0.8f, h * 0.3f);
		// Gestures start switched off, so the first slide leaves the volume unchanged.
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		player.iv_more.performClick();
		assertTrue(player.popup_more.isShowing());
		// The switch button in the more popup turns gestures on, and its label changes to the text
		// for turning them off.
		player.btn_switchgesture.performClick();
		assertEquals("禁用手势", player.btn_switchgesture.getText().toString());
		slide(video, w * 0.9f, h * 0.8f, h * 0.3f);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
		// The volume overlay shown during the gesture is hidden again within a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, player.findViewById(R.id.operation_volume_brightness).getVisibility());
	}
}
