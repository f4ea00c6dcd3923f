/*
 * Checks MediaDownloader against Robolectric's shadow DownloadManager. The app enqueues each
 * request itself, while complete and end act out the system's part: writing the file, setting the
 * status and sending the completion broadcast. Tests then read the downloader's status per track,
 * its saved file, the database's download feed and the total saved length. The tests address
 * requests by ids 0, 1 and 2 in the order they were enqueued.
 */
package com.calravia.tubepack.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.calravia.tubepack.BoxApp;
import com.calravia.tubepack.Const;
import com.calravia.tubepack.model.Track;
import com.calravia.tubepack.model.feed.TubeUrl;
import com.calravia.tubepack.testing.Host;
import com.calravia.tubepackplayer.TubePackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaDownloaderTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	static ShadowDownloadManager downloads() {
		return shadowOf((DownloadManager) BoxApp.self().getSystemService(Context.DOWNLOAD_SERVICE));
	}

	/**
	 * The host's part of a finished download: the file at its destination, the status, and the
	 * broadcast.
	 */
	static File complete(long id) throws IOException {
		// The destination is the path the app gave the request, so the file lands where the app
		// expects it.
		DownloadManager.Request request = downloads().getRequest(id);
		File file = new File(shadowOf(request).getDestination().getPath());
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Each finished file is 1024 zero bytes, so two saved downloads total 2048.
		out.write(new byte[1024]);
		out.close();
		end(id, DownloadManager.STATUS_SUCCESSFUL);
		return file;
	}

	static void end(long id, int status) {
		shadowOf(downloads().getRequest(id)).setStatus(status);
		BoxApp.self().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Idling the main looper delivers the broadcast to the app's receiver before the caller
		// checks any status.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aCompletedDownloadIsRecordedPlaysFromItsFileAndIsDeletedOncePlayed() throws IOException {
		Track track = Host.videos("kilometres").get(0);
		BoxApp.Player().findVideoUrlAndPlayOrSave(track, MediaBox.PlayFunc_Download);
		Host.idleMainUntil(() -> downloads().getRequestCount() == 1);
		// The request's uri is the itag 18 stream of tr03, the track found for "kilometres".
		assertEquals(Host.stream("tr03", 18), DataSource.toDataSource(shadowOf(downloads().getRequest(0)).getUri().toString()));

		File file = complete(0);
		// Once recorded, the download sits under its name with ".podcast" appended, and fileSaved
		// reports that path.
		File saved = new File(file.getPath() + ".podcast");
		assertTrue(saved.exists());
		assertEquals(saved.getPath(), MediaDownloader.self().fileSaved(track));
		assertTrue(BoxApp.self().Database().isDownloadFeedAddedInDB(Const.Download_Find, track, TubeUrl.FeedType_Download));

		TubePackActivity activity = Robolectric.buildActivity(TubePackActivity.class).setup().get();
		FrameLayout videoBox = new FrameLayout(activity);
		activity.getContentView().addView(videoBox);
		BoxApp.Player().feedFetchSetAndGetSig(new ArrayList<Track>(Arrays.asList(track)));
		// Plays index 0 of the one-track feed set just above, inside the box added to the
		// activity.
		BoxApp.Player().playVideo(0, activity, videoBox, 0);
		Host.idleMainUntil(() -> BoxApp.Player().isPlaying());
		// Playback comes from the saved file, not from the stream url.
		assertEquals(DataSource.toDataSource(saved.getPath()), Host.lastDataSource);

		// Letting a full track length pass ends playback, after which both the file and its
		// database record must be gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.MEDIA_MILLIS));
		assertFalse(saved.exists());
		assertFalse(BoxApp.self().Database().isDownloadFeedAddedInDB(Const.Download_Find, track, TubeUrl.FeedType_Download));
	}

	@Test
	public void aSecondDownloadWaitsUntilTheFirstCompletes() throws IOException {
		List<Track> tracks = Host.videos("marathon");
		BoxApp.Player().findVideoUrlAndPlayOrSave(tracks.get(0), MediaBox.PlayFunc_Download);
		BoxApp.Player().findVideoUrlAndPlayOrSave(tracks.get(1), MediaBox.PlayFunc_Download);
		// Both tracks join the active queue, but only one request reaches the DownloadManager
		// while the other waits.
		Host.idleMainUntil(() -> MediaDownloader.self().getActiveQueList().size() == 2);
		assertEquals(1, downloads().getRequestCount());
		// the two stream lookups may answer in either order; the first answered downloads first
		MediaDownloader downloader = MediaDownloader.self();
		Track first = downloader.isDownloading(tracks.get(0)) == MediaDownloader.DownloadStatus_Downloading
				? tracks.get(0) : tracks.get(1);
		Track second = first == tracks.get(0) ? tracks.get(1) : tracks.get(0);
		assertEquals(MediaDownloader.DownloadStatus_Waiting, downloader.isDownloading(second));

		// Completing request 0 marks the first track saved and enqueues request 1 for the waiting
		// one.
		complete(0);
		assertEquals(MediaDownloader.DownloadStatus_Saved, downloader.isDownloading(first));
		assertEquals(MediaDownloader.DownloadStatus_Downloading, downloader.isDownloading(second));
		assertNotNull(downloads().getRequest(1));

		// the saved total counts each saved file once, however often the folder is scanned
		complete(1);
		assertEquals(MediaDownloader.DownloadStatus_Saved, downloader.isDownloading(second));
		// Two 1024-byte files give 2048.
		assertEquals(2048, downloader.getTotalFileLength());

		// a failed download leaves the queue
		Track third = Host.videos("rocket").get(0);
		BoxApp.Player().findVideoUrlAndPlayOrSave(third, MediaBox.PlayFunc_Download);
		Host.idleMainUntil(() -> downloads().getRequest(2) != null);
		// Ending request 2 with a failed status must drop the third track from the queue, leaving
		// it with no status.
		end(2, DownloadManager.STATUS_FAILED);
		assertEquals(MediaDownloader.DownloadStatus_None, downloader.isDownloading(third));
	}
}
