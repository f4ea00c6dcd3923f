package com.calravia.tubepack.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.calravia.tubepack.BoxApp;
import com.calravia.tubepack.R;
import com.calravia.tubepack.TubeActivity;
import com.calravia.tubepack.TubeSearchActivity;
import com.calravia.tubepack.adapter.cells.CellItemChannelInfo;
import com.calravia.tubepack.adapter.cells.CellItemPlaylistInfo;
import com.calravia.tubepack.adapter.cells.CellItemVideoInfo;
import com.calravia.tubepack.media.MediaBox;
import com.calravia.tubepack.media.MediaDownloader;
import com.calravia.tubepack.model.Track;
import com.calravia.tubepack.model.feed.TubeFeedObject;
import com.calravia.tubepack.model.feed.YoutubeFeed;
import com.calravia.tubepackplayer.TubePackActivity;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import stubs.web.WebStandIn;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What Android and the network do for the app under Robolectric: the work that finishes on AQuery's
 * own threads is waited for here, and the app's static state is reset after each test.
 */
public final class Host {
	/**
	 * The length in milliseconds that the shadow player gives every source. Tests move the clock
	 * by this amount to end a track.
	 */
	public static final int MEDIA_MILLIS = 30_000;
	/** The stream or file MediaPlayer was last given. */
	public static volatile DataSource lastDataSource;

	private Host() {
	}

	/**
	 * Starts the web stand-in once per JVM (a system property remembers it across Robolectric's
	 * sandboxes) and sends AQuery's https requests to it as plain HTTP, as stubs/hosts sends the
	 * services' names to this machine. MediaPlayer plays any stream or file for MEDIA_MILLIS.
	 */
	public static void install() {
		lastDataSource = null;
		// Every source prepares with no delay, lasts MEDIA_MILLIS, and is recorded as the last one
		// given.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			lastDataSource = dataSource;
			return new ShadowMediaPlayer.MediaInfo(MEDIA_MILLIS, 0);
		});
		synchronized (System.class) {
			if (System.getProperty("stubs.web.started") == null) {
				try {
					WebStandIn.start();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				System.setProperty("stubs.web.started", "true");
			}
		}
		AjaxCallback.setSSF(PlainSocketFactory.getSocketFactory());
	}

	/**
	 * Runs the main looper until done is true: AQuery does its network I/O on its own thread pool
	 * and posts the callback to the main looper, which in PAUSED mode only runs when the test
	 * thread idles it.
	 */
	public static void idleMainUntil(BooleanSupplier done) {
		// 10 000 ms expressed in nanoseconds, the same 10 s that the failure message gives.
		long deadline = System.nanoTime() + 10_000L * 1_000_000L;
		while (true) {
			// the clock moves on as it would, so delayed posts (a tap's 10 ms) run too
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (done.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > deadline) {
				throw new AssertionError("not done after 10 s");
			}
			try {
				// A short sleep lets AQuery's threads finish and post before the next pass.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// The interrupt flag is restored before failing, so the runner still sees it.
				Thread.currentThread().interrupt();
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The app's start: the launcher activity, once its home list has its hot topics.
	 */
	public static TubePackActivity home() {
		final TubePackActivity home = Robolectric.buildActivity(TubePackActivity.class).setup().get();
		// More than 5 rows means the four fixed rows and the "Hot topics" header plus at least one
		// topic.
		idleMainUntil(() -> ((ListView) home.findViewById(R.id.listView)).getAdapter().getCount() > 5);
		return home;
	}

	/**
	 * The texts of a feed grid's cells, in order.
	 */
	public static List<String> cells(Activity activity) {
		ListAdapter adapter = ((GridView) activity.findViewById(R.id.gridView)).getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object cell = adapter.getItem(i);
			// Any cell that is neither a video nor a playlist is cast to a channel cell, and the
			// cast throws for any other type.
			if (cell instanceof CellItemVideoInfo)
				texts.add(((CellItemVideoInfo) cell).text);
			else if (cell instanceof CellItemPlaylistInfo)
				texts.add(((CellItemPlaylistInfo) cell).text);
			else
				texts.add(((CellItemChannelInfo) cell).text);
		}
		return texts;
	}

	/**
	 * Taps a grid cell and starts the screen the app opens for it (the tap is posted 10 ms on).
	 */
	public static <T extends Activity> T tapCell(Activity grid, int position) {
		((GridView) grid.findViewById(R.id.gridView)).performItemClick(null, position, position);
		// The intent is only peeked here; next() takes it off the queue.
		idleMainUntil(() -> shadowOf(grid).peekNextStartedActivity() != null);
		return next(grid);
	}

	/**
	 * The url of a video's stream with that itag (18 or 22) in the stand-in's get_video_info, with
	 * its signature appended.
	 */
	public static DataSource stream(String videoId, int itag) {
		// The signature is the id followed by the itag, e.g. "tr0618" for tr06 at itag 18.
		return DataSource.toDataSource("http://www.youtube.com/videoplayback?id=" + videoId + "&itag=" + itag
				+ "&signature=" + videoId + itag);
	}

	/**
	 * The stand-in's videos for a search, as the app reads them.
	 */
	public static List<Track> videos(String q) {
		final List<Track> videos = new ArrayList<Track>();
		final boolean[] done = { false };
		YoutubeFeed.requestFeed(BoxApp.self(), "https://gdata.youtube.com/feeds/api/videos?v=2&alt=json&orderby=published&q=" + q,
				(src, entries) -> {
					// A null entries array gives an empty list rather than an error.
					for (int i = 0; entries != null && i < entries.length(); i++)
						videos.add(new TubeFeedObject(entries.optJSONObject(i)));
					done[0] = true;
				});
		idleMainUntil(() -> done[0]);
		return videos;
	}

	/**
	 * Starts the activity that from asked Android to start, as Android would.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// Takes the intent off the queue. If from started nothing, the intent is null and this
		// throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The options menu the window built through the activity's onCreateOptionsMenu (the
	 * activity keeps it; Robolectric records only menus that reach Activity's own method).
	 */
	public static Menu optionsMenu(Activity activity) {
		try {
			// The field is declared on TubeSearchActivity, so the activity has to be one of its
			// kind.
			Field field = TubeSearchActivity.class.getDeclaredField("aMenu");
			field.setAccessible(true);
			return (Menu) field.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Static state outlives a test in one sandbox: the database helper is released as at the app's
	 * end, and the player's queues, the download manager and the mini view are dropped.
	 */
	public static void reset() {
		// Releases the database helper, as the app's end would.
		BoxApp.self().onTerminate();
		try {
			// MediaBox's queues and the download manager hook belong to one app instance
			Field queues = MediaBox.class.getDeclaredField("aQueueFeeds");
			queues.setAccessible(true);
			((List<?>) queues.get(null)).clear();
			Field downloader = MediaDownloader.class.getDeclaredField("instance");
			downloader.setAccessible(true);
			// Dropped so the next test gets no download queue from this one.
			downloader.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		TubeActivity.mMiniVideoView = null;
		TubeActivity.miniViewBar = null;
	}
}
