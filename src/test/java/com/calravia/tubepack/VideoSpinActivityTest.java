package com.calravia.tubepack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListView;

import com.calravia.tubepack.adapter.cells.CellItemTitle;
import com.calravia.tubepack.adapter.cells.CellItemVideoUser;
import com.calravia.tubepack.controller.VideoSettings;
import com.calravia.tubepack.fragments.VideoViewFragment;
import com.calravia.tubepack.model.feed.YoutubeFeed;
import com.calravia.tubepack.testing.Host;
import com.calravia.tubepack.util.PrefUtility;
import com.calravia.tubepackplayer.TubePackActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoSpinActivityTest {

	@After
	public void tearDown() {
		BillingTheApp.mIsADPaid = false;
		Host.reset();
	}

	/**
	 * The "City marathon" topic's grid, newest first: "Marathon training week" (tr06) then "City
	 * marathon, the last ten kilometres" (tr03).
	 */
	static Activity marathonGrid() {
		TubePackActivity home = Host.home();
		((ListView) home.findViewById(R.id.listView)).performItemClick(null, 7, 7);
		final Activity grid = Host.next(home);
		Host.idleMainUntil(() -> ((GridView) grid.findViewById(R.id.gridView)).getAdapter().getCount() == 2);
		return grid;
	}

	static VideoViewFragment page(VideoSpinActivity spin) {
		return (VideoViewFragment) spin.mSectionsPagerAdapter.getFragment(spin.mViewPager.getCurrentItem());
	}

	static void play(final VideoViewFragment page) {
		page.getView().findViewById(R.id.imageView).performClick();
		Host.idleMainUntil(() -> BoxApp.Player().isPlaying());
	}


	@Test
	public void videoPageShowsHeaderTitleRelatedCommentsPageByPageAndTheAuthorRowOpensTheChannel() {
		VideoSpinActivity spin = Host.tapCell(marathonGrid(), 1);
		final VideoViewFragment page = page(spin);
		assertEquals("trailrunner", ((CellItemVideoUser) page.aCellItems.get(0)).author);
		assertEquals("City marathon, the last ten kilometres", ((CellItemTitle) page.aCellItems.get(1)).title);
		assertEquals("Related Videos", ((CellItemTitle) page.aCellItems.get(2)).title);
		assertEquals("Comments 1", ((CellItemTitle) page.aCellItems.get(3)).title);

		page.loadMore();
		Host.idleMainUntil(() -> page.aCellItems.size() == 5);
		assertEquals("streetbeats", ((CellItemTitle) page.aCellItems.get(4)).rightBottomText);

		// the author row opens the author's channel, keyed by the user id
		page.aListView.performItemClick(null, 0, 0);
		final Activity channel = Host.next(spin);
		Host.idleMainUntil(() -> Host.cells(channel).size() == 7);
		assertEquals("Recovery run", Host.cells(channel).get(0));
		assertEquals("trailrunner", channel.getActionBar().getSubtitle());
	}

	@Test
	public void thumbnailPlaysTheItag18StreamAndPlayButtonPauses() {
		VideoSpinActivity spin = Host.tapCell(marathonGrid(), 1);
		play(page(spin));
		assertEquals(Host.stream("tr03", 18), Host.lastDataSource);

		page(spin).getView().findViewById(R.id.play).performClick();
		assertFalse(BoxApp.Player().isPlaying());
	}

	@Test
	public void aVideoWithoutStreamInfoGivesNoStreams() {
		final List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		YoutubeFeed.findH264VideoWithID("gone01", BoxApp.self(), urls -> found.add(urls));
		Host.idleMainUntil(() -> found.size() == 1);
		assertTrue(found.get(0).isEmpty());
	}

	@Test
	public void atTheEndTheNextSwitchMovesThePagerAndPlaysTheNextVideo() {
		final VideoSpinActivity spin = Host.tapCell(marathonGrid(), 0);
		play(page(spin));
		assertEquals(Host.stream("tr06", 18), Host.lastDataSource);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.MEDIA_MILLIS));
		Host.idleMainUntil(() -> spin.mViewPager.getCurrentItem() == 1 && Host.stream("tr03", 18).equals(Host.lastDataSource)
				&& BoxApp.Player().isPlaying());
	}

	@Test
	public void otherScreensShowNowOrTheMiniVideoWhichLeadsBackToThePlayingPage() {
		VideoSpinActivity spin = Host.tapCell(marathonGrid(), 1);
		play(page(spin));

		TubePackActivity other = Robolectric.buildActivity(TubePackActivity.class).setup().windowFocusChanged(true).get();
		assertEquals("Now \u25BA", ((TextView) TubeActivity.mMiniVideoView.getChildAt(0)).getText().toString());
		assertSame(TubeActivity.mMiniVideoView, other.getActionBar().getCustomView());
		// with no previous queue the go-back post clears the bar; focus puts the label back
		TubeActivity.postMiniVideoViewAsGoBack(other);
		other.onWindowFocusChanged(true);
		assertSame(TubeActivity.mMiniVideoView, other.getActionBar().getCustomView());

		TubeActivity.mMiniVideoView.performClick();
		Intent back = shadowOf(other).getNextStartedActivity();
		assertEquals(VideoSpinActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(1, back.getIntExtra(Const.KEY_FeedPosition, -1));

		PrefUtility.put("341046292558328", true); // the settings' mini video switch
		Robolectric.buildActivity(TubePackActivity.class).setup().windowFocusChanged(true);
		assertSame(BoxApp.Player().getParent(), TubeActivity.mMiniVideoView);
	}

	@Test
	public void settingsPopoverStoresSwitchesRefusesNextToUnpaidUsersAndHdPlaysTheItag22Stream() {
		VideoViewFragment page = page(Host.tapCell(marathonGrid(), 1));
		page.getView().findViewById(R.id.more).performClick();

		page.popoverView.findViewById(R.id.switchShowMiniVideo).performClick();
		assertTrue(VideoSettings.switchShowMiniVideo());

		Switch next = (Switch) page.popoverView.findViewById(R.id.switchNext);
		next.performClick();
		assertFalse(next.isChecked());
		assertTrue(VideoSettings.switchNext());
		assertEquals("Free trial limit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		page.popoverView.findViewById(R.id.switchHD).performClick();
		assertTrue(VideoSettings.switchHD());
		play(page);
		assertEquals(Host.stream("tr03", 22), Host.lastDataSource);
	}

	@Test
	public void speedPopoverJumpButtonsMoveThePosition() {
		VideoViewFragment page = page(Host.tapCell(marathonGrid(), 1));
		play(page);
		page.getView().findViewById(R.id.compass).performClick();

		final int before = BoxApp.Player().getCurrentPlayPosition();
		page.popoverView.findViewById(R.id.Button23).performClick(); // +10 s
		// MediaPlayer seeks asynchronously
		Host.idleMainUntil(() -> BoxApp.Player().getCurrentPlayPosition() - before >= 10_000);
		assertTrue(BoxApp.Player().getCurrentPlayPosition() - before < 11_000);

		// touching the seek bar pauses; its ends lie 5 s either side of the pause, its midpoint on it
		SeekBar seek = (SeekBar) page.popoverView.findViewById(R.id.seekDetail);
		SeekBar.OnSeekBarChangeListener touch = shadowOf(seek).getOnSeekBarChangeListener();
		touch.onStartTrackingTouch(seek);
		final int paused = BoxApp.Player().getCurrentPlayPosition();
		touch.onProgressChanged(seek, 0, true);
		Host.idleMainUntil(() -> BoxApp.Player().getCurrentPlayPosition() == paused - 5_000);
		touch.onProgressChanged(seek, 50, true);
		Host.idleMainUntil(() -> BoxApp.Player().getCurrentPlayPosition() == paused);
	}

	@Test
	public void keywordPopoverOpensTheGoogleSearchOfTheChosenKeyword() {
		VideoSpinActivity spin = Host.tapCell(marathonGrid(), 1);
		VideoViewFragment page = page(spin);
		page.getView().findViewById(R.id.search).performClick();

		page.popoverView.findViewWithTag("marathon").performClick();
		((RadioButton) page.popoverView.findViewById(R.id.radioGoogle)).setChecked(true);
		page.popoverView.findViewById(R.id.buttonGo).performClick();

		Intent web = shadowOf(spin).getNextStartedActivity();
		assertEquals(SearchWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.google.com/search?q=marathon", web.getStringExtra(SearchWebViewActivity.KEY_Url));

		// typed text wins over the chosen keywords
		page.getView().findViewById(R.id.search).performClick();
		page.popoverView.findViewWithTag("marathon").performClick();
		((SearchView) page.popoverView.findViewById(R.id.searchView)).setQuery("trail", false);
		((RadioButton) page.popoverView.findViewById(R.id.radioGoogle)).setChecked(true);
		page.popoverView.findViewById(R.id.buttonGo).performClick();
		assertEquals("http://www.google.com/search?q=trail", shadowOf(spin).getNextStartedActivity().getStringExtra(SearchWebViewActivity.KEY_Url));
	}

	@Test
	public void addVideoIsPaidTogglesTheSavedVideoAndOffersPlaylists() {
		VideoSpinActivity spin = Host.tapCell(marathonGrid(), 1);
		View add = page(spin).getView().findViewById(R.id.addVideoButton);
		add.performClick();
		assertEquals("Sorry, this is a feature of the paid version.", ShadowToast.getTextOfLatestToast());

		BillingTheApp.mIsADPaid = true;
		add.performClick();
		assertEquals(Arrays.asList("City marathon, the last ten kilometres"), myTubeVideos());
		add.performClick();
		assertEquals(Arrays.asList(), myTubeVideos());

		// with the create-playlist switch on, a new playlist, then the other video added to it
		PrefUtility.put(BoxApp.Key_switchAllowCreatePlaylist, true);
		add.performClick();
		GridView playlists = (GridView) page(spin).popoverView.findViewById(R.id.gridView);
		assertEquals(1, playlists.getAdapter().getCount());
		playlists.performItemClick(null, 0, 0);
		assertEquals("Added successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(2, playlists.getAdapter().getCount());

		spin.mViewPager.setCurrentItem(0, false);
		Host.idleMainUntil(() -> page(spin) != null);
		page(spin).getView().findViewById(R.id.addVideoButton).performClick();
		playlists = (GridView) page(spin).popoverView.findViewById(R.id.gridView);
		playlists.performItemClick(null, 1, 1);
		assertEquals("Added successfully", ShadowToast.getTextOfLatestToast());
	}

	static List<String> myTubeVideos() {
		TubePackActivity home = Host.home();
		((ListView) home.findViewById(R.id.listView)).performItemClick(null, 3, 3);
		return Host.cells(Host.next(home));
	}

	@Test
	public void videoViewActivityShowsAndPlaysThatPositionOfTheCurrentQueue() {
		VideoSpinActivity spin = Host.tapCell(marathonGrid(), 1);
		VideoViewActivity.callMe(spin, 0);
		VideoViewActivity single = Host.next(spin);
		VideoViewFragment page = (VideoViewFragment) single.getSupportFragmentManager().findFragmentById(R.id.mainLayout);
		assertEquals("Marathon training week", ((CellItemTitle) page.aCellItems.get(1)).title);

		play(page);
		assertEquals(Host.stream("tr06", 18), Host.lastDataSource);
	}
}
