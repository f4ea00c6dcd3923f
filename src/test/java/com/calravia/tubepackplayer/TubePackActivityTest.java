/*
 * Tests the launcher activity's home list: its rows, the retry rows when no trends arrive, the
 * language pick that changes the trends' country, and the support menu items. rows reads each list
 * cell's title, and each test waits in Host.idleMainUntil for the trends feed before checking.
 * AppStart reuses rows, and tearDown's Host.reset clears the static state between tests.
 */
package com.calravia.tubepackplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calravia.tubepack.BoxApp;
import com.calravia.tubepack.LanguageSettingsActivity;
import com.calravia.tubepack.adapter.cells.CellItemList;
import com.calravia.tubepack.adapter.cells.CellItemTitle;
import com.calravia.tubepack.testing.Host;
import com.calravia.tubepack.util.PrefUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TubePackActivityTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	static List<String> rows(Activity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.listView)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every home list item is read as a CellItemTitle.
			titles.add(((CellItemTitle) adapter.getItem(i)).title);
		}
		return titles;
	}

	@Test
	public void startShowsHotTopicsNewestFirstWithoutCaseDuplicates() {
		ActivityController<TubePackActivity> controller = Robolectric.buildActivity(TubePackActivity.class).setup();
		final Activity activity = controller.get();
		// More than 5 rows means the four fixed rows and the header have been joined by at least
		// one topic.
		Host.idleMainUntil(() -> BoxApp.Player() != null && rows(activity).size() > 5);

		assertNotNull(BoxApp.self().Database());
		assertEquals(Arrays.asList("MyTube", "Channel", "Playlist", "Videos", "Hot topics", "Rocket launch",
				"Summer sessions", "City marathon", "Quick dinner"), rows(activity));

		// the tapped topic is checked again when the screen is made again
		((ListView) activity.findViewById(R.id.listView)).performItemClick(null, 7, 7);
		// recreate rebuilds the activity as on a configuration change, and the tapped row 7 must
		// still carry the check accessory afterwards.
		final Activity again = controller.recreate().get();
		Host.idleMainUntil(() -> rows(again).size() > 5);
		ListAdapter rows = ((ListView) again.findViewById(R.id.listView)).getAdapter();
		assertEquals(CellItemList.accessoryType_Check, ((CellItemTitle) rows.getItem(7)).accessoryType);
	}

	@Test
	public void startWithoutTrendsShowsNoNetworkRowsAndTapAsksAgain() {
		// the stand-in has no trends for Russia's region (pn=p14), so the feed gives no answer
		PrefUtility.put(LanguageSettingsActivity.KEY_COUNTRYCODE, "RU");
		final Activity activity = Robolectric.buildActivity(TubePackActivity.class).setup().get();
		// Without a trends answer the list holds only these three rows.
		Host.idleMainUntil(() -> rows(activity).size() == 3);

		assertEquals(Arrays.asList("No network found...", "Tap to try again", ""), rows(activity));

		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Tapping "Tap to try again" reloads; the trends still do not answer, so the four fixed
		// rows come back above the same three rows, 7 in all.
		list.performItemClick(null, 1, 1);
		Host.idleMainUntil(() -> rows(activity).size() == 7);
		assertEquals(Arrays.asList("MyTube", "Channel", "Playlist", "Videos", "No network found...",
				"Tap to try again", ""), rows(activity));
	}

	@Test
	public void aLanguagePickChangesTheTrendsCountryAndReloadsTheHomeList() {
		final TubePackActivity home = Host.home();
		shadowOf(home).clickMenuItem(R.id.action_TubePack_LanguageChange);
		// The request intent is only peeked, so Host.next can still start the settings activity
		// and receiveResult can answer this request later.
		Intent request = shadowOf(home).peekNextStartedActivityForResult().intent;
		LanguageSettingsActivity languages = Host.next(home);

		ListAdapter rows = ((ListView) languages.findViewById(R.id.listView)).getAdapter();
		int japan = 0;
		while (!((CellItemTitle) rows.getItem(japan)).subText.endsWith("ja-JP"))
			japan++;
		((ListView) languages.findViewById(R.id.listView)).performItemClick(null, japan, japan);
		// Picking a language finishes the settings screen with RESULT_OK.
		assertTrue(languages.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(languages).getResultCode());

		// Handing the result back to home triggers the reload, after which rows 5 and 6 hold the
		// first topics for Japan.
		shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
		Host.idleMainUntil(() -> rows(home).contains("Telescope"));
		assertEquals(Arrays.asList("Fried rice", "Telescope"), rows(home).subList(5, 7));
	}

	@Test
	public void supportItemsMailWithAppNameVersionAndPaidDigitAndOpenTheMarket() {
		TubePackActivity home = Host.home();
		shadowOf(home).clickMenuItem(R.id.action_App_Support_Email);
		Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The subject carries the app name and the country code, which is US by default.
		assertEquals("Android TubePack (US)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("VERSION {TubePack 1.0.0}"));

		shadowOf(home).clickMenuItem(R.id.action_App_Visit_Market);
		assertEquals("market://details?id=com.calravia.tubepackplayer",
				shadowOf(home).getNextStartedActivity().getDataString());
	}
}
