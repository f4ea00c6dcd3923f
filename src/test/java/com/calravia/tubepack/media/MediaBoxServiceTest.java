/*
 * Binds MediaBoxService and checks its queue playback. The test receives the service through its
 * binder, plays one track and queues two more, then seeks, sends the background broadcast and lets
 * the media clock run. Host makes every stream last MEDIA_MILLIS and records the last data source,
 * which is how the test tells which track is playing.
 */
package com.calravia.tubepack.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.calravia.tubepack.BoxApp;
import com.calravia.tubepack.model.Track;
import com.calravia.tubepack.testing.Host;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaBoxServiceTest {

	@After
	public void tearDown() {
		Host.reset();
	}


	@Test
	public void playsAQueueSeeksPausesAndAfterTheBackgroundBroadcastPlaysTheNext() {
		// The connection callback runs on the main looper, so the service is kept in an array the
		// callback can write, and the test waits until it is set.
		final MediaBoxService[] bound = { null };
		BoxApp.self().bindService(new Intent(BoxApp.self(), MediaBoxService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				bound[0] = ((MediaBoxService.MediaBoxServiceBinder) binder).getService();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		Host.idleMainUntil(() -> bound[0] != null);
		final MediaBoxService service = bound[0];

		List<Track> tracks = Host.videos("marathon"); // tr06, tr03
		Track rocket = Host.videos("rocket").get(0);
		service.play(tracks.get(0));
		service.addTrack(tracks.get(1));
		service.addTrack(rocket);
		Host.idleMainUntil(() -> service.isPlaying());
		// The first marathon track, tr06, is played from its itag 18 stream url.
		assertEquals(Host.stream("tr06", 18), Host.lastDataSource);
		assertEquals(3, service.trackCount());

		service.seek(5_000);
		Host.idleMainUntil(() -> service.elapsed() >= 5_000);

		BoxApp.self().sendBroadcast(new Intent(MediaBoxService.MODE_BACKGROUND));
		// After the background mode broadcast, moving the clock by one full track length ends the
		// first track, so the next queued one starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.MEDIA_MILLIS));
		Host.idleMainUntil(() -> service.isPlaying() && Host.stream("tr03", 18).equals(Host.lastDataSource));
		assertEquals(tracks.get(1), service.getCurrentTrack());
		// and on after that one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.MEDIA_MILLIS));
		Host.idleMainUntil(() -> service.isPlaying() && service.getCurrentTrack() == rocket);

		service.pause();
		assertFalse(service.isPlaying());
		service.stop();
		// stop releases the player, leaving no MediaPlayer behind.
		assertTrue(service.getMediaPlayer() == null);
	}
}
