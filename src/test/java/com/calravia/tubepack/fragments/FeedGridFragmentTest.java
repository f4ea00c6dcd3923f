/*
 * Drives the feed grid screens under Robolectric, starting from the launcher activity. Each test
 * taps a hot topic or runs a search through the options menu, then follows the activities the app
 * starts with Host.next or Host.tapCell. Grids fill from the network asynchronously, so every
 * check first waits in Host.idleMainUntil, which idles the main looper until the grid's cell texts
 * match. The paid flag and the app's static state are shared between tests, and tearDown restores
 * both after each test.
 */
package com.calravia.tubepack.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.ToggleButton;

import com.calravia.tubepack.BillingTheApp;
import com.calravia.tubepack.R;
import com.calravia.tubepack.testing.Host;
import com.calravia.tubepackplayer.TubePackActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedGridFragmentTest {

	@After
	public void tearDown() {
		// The paid flag is static and one test sets it, so it is cleared here so that later tests
		// see the unpaid app.
		BillingTheApp.mIsADPaid = false;
		Host.reset();
	}

	/**
	 * Submits query in the home screen's search and picks the option dialog's row.
	 */
	static Activity search(TubePackActivity home, String query, int option) {
		MenuItem item = Host.optionsMenu(home).findItem(R.id.action_search);
		// The SearchView is only reachable as the action view once the item is expanded; setQuery
		// with submit true fires the search, which shows a dialog for choosing the kind of result.
		item.expandActionView();
		((SearchView) item.getActionView()).setQuery(query, true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// option is the row index in that dialog: the tests pass 1 for playlists and 2 for
		// channels.
		shadowOf(dialog).clickOnItem(option);
		return Host.next(home);
	}

	static Activity channel(TubePackActivity home, String query) {
		// Row 2 of the search dialog gives a grid of channels, and its first cell is tapped; the
		// channel's own grid is returned only once it has cells.
		final Activity channels = search(home, query, 2);
		Host.idleMainUntil(() -> Host.cells(channels).size() > 0);
		final Activity channel = Host.tapCell(channels, 0);
		Host.idleMainUntil(() -> Host.cells(channel).size() > 0);
		return channel;
	}

	@Test
	public void hotTopicOpensVideosNewestFirstAndLastCellLoadsNextPageUntilTotal() {
		TubePackActivity home = Host.home();
		((ListView) home.findViewById(R.id.listView)).performItemClick(null, 6, 6); // Summer sessions
		final Activity grid = Host.next(home);
		// The first page holds 25 cells, and the first cell being the newest video shows the
		// newest-first order.
		Host.idleMainUntil(() -> Host.cells(grid).size() == 25);
		assertEquals("Choir on the steps", Host.cells(grid).get(0));
		assertEquals("Summer sessions", grid.getActionBar().getSubtitle());

		GridView gridView = (GridView) grid.findViewById(R.id.gridView);
		// Building the view of the last cell (index 24 of 25) is what triggers loading the next
		// page; with a total of 27, two more cells arrive.
		gridView.getAdapter().getView(24, null, gridView);
		Host.idleMainUntil(() -> Host.cells(grid).size() == 27);
		assertEquals(Arrays.asList("Marathon training week", "Forest loop"), Host.cells(grid).subList(25, 27));

		int toasts = ShadowToast.shownToastCount();
		// The new last cell is 26 of 27, which reaches the total, so asking for it must load
		// nothing: no toast is shown and the count stays 27.
		gridView.getAdapter().getView(26, null, gridView);
		// One idle pass runs whatever was posted, so a late load or toast would show up in the
		// checks below.
		Host.idleMainUntil(() -> true);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(27, Host.cells(grid).size());
	}

	@Test
	public void playlistSearchOpensPlaylistsAndAPlaylistItsVideos() {
		final Activity playlists = search(Host.home(), "rocket", 1);
		Host.idleMainUntil(() -> Host.cells(playlists).size() > 0);
		assertEquals(Arrays.asList("Rocket week"), Host.cells(playlists));

		final Activity videos = Host.tapCell(playlists, 0);
		Host.idleMainUntil(() -> Host.cells(videos).size() > 0);
		assertEquals(Arrays.asList("Rocket landing attempt", "How a rocket engine works", "Rocket launch countdown"),
				Host.cells(videos));
		// The Videos toggle's on-text carries the count of videos in the opened playlist.
		assertEquals("Videos 3", ((ToggleButton) videos.findViewById(R.id.headerVideos)).getTextOn());
	}

	@Test
	public void channelShowsItsUploadsAndTheTogglesSwapToPlaylistsAndBack() {
		final Activity channel = channel(Host.home(), "orbit");
		assertEquals(7, Host.cells(channel).size());
		// back from a video page the screen starts again; its next page is asked where it was
		FeedGridFragment grid = (FeedGridFragment) ((FragmentActivity) channel).getSupportFragmentManager()
				.findFragmentById(R.id.mainLayout);
		// The fragment's next-page url is read before a stop and start and compared after, so it
		// must survive the restart.
		String nextPage = grid.aTubeUrl.fullUrl();
		grid.onStop();
		grid.onStart();
		assertEquals(nextPage, grid.aTubeUrl.fullUrl());
		assertEquals("Space station flyover", Host.cells(channel).get(0));
		assertEquals("orbitlab", channel.getActionBar().getSubtitle());
		assertEquals("Videos 7", ((ToggleButton) channel.findViewById(R.id.headerVideos)).getTextOn());

		// The Playlist toggle swaps the grid to the channel's playlists, and the Videos toggle
		// below swaps back to its 7 uploads.
		channel.findViewById(R.id.headerPlaylist).performClick();
		Host.idleMainUntil(() -> Host.cells(channel).equals(Arrays.asList("Rocket week")));
		assertEquals("Playlist 1", ((ToggleButton) channel.findViewById(R.id.headerPlaylist)).getTextOn());

		channel.findViewById(R.id.headerVideos).performClick();
		Host.idleMainUntil(() -> Host.cells(channel).size() == 7);
	}

	@Test
	public void savingAChannelIsPaidAndListsItInMyTube() {
		TubePackActivity home = Host.home();
		Activity channel = channel(home, "orbit");

		// Without the paid flag the add button only shows this toast and saves nothing.
		channel.findViewById(R.id.headerAddButton).performClick();
		assertEquals("Sorry, this is a feature of the paid version.", ShadowToast.getTextOfLatestToast());

		// saved as the channel whichever of its lists is shown
		channel.findViewById(R.id.headerPlaylist).performClick();
		BillingTheApp.mIsADPaid = true;
		channel.findViewById(R.id.headerAddButton).performClick();

		((ListView) home.findViewById(R.id.listView)).performItemClick(null, 1, 1); // MyTube Channel
		Activity saved = Host.next(home);
		// The saved channel is listed by its display name, not the subtitle's "orbitlab", and
		// tapping it opens the same 7 uploads.
		assertEquals(Arrays.asList("Orbit Lab"), Host.cells(saved));
		final Activity reopened = Host.tapCell(saved, 0);
		Host.idleMainUntil(() -> Host.cells(reopened).size() == 7);
	}
}
