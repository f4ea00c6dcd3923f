package com.calravia.tubepackplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calravia.tubepack.BoxApp;
import com.calravia.tubepack.LanguageSettingsActivity;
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
			titles.add(((CellItemTitle) adapter.getItem(i)).title);
		}
		return titles;
	}

	@Test
	public void startShowsHotTopicsNewestFirstWithoutCaseDuplicates() {
		final Activity activity = Robolectric.buildActivity(TubePackActivity.class).setup().get();
		Host.idleMainUntil(() -> BoxApp.Player() != null && rows(activity).size() > 5);

		assertNotNull(BoxApp.self().Database());
		assertEquals(Arrays.asList("MyTube", "Channel", "Playlist", "Videos", "Hot topics", "Rocket launch",
				"Summer sessions", "City marathon", "Quick dinner"), rows(activity));
	}

	@Test
	public void startWithoutTrendsShowsNoNetworkRowsAndTapAsksAgain() {
		// the stand-in has no trends for Russia's region (pn=p14), so the feed gives no answer
		PrefUtility.put(LanguageSettingsActivity.KEY_COUNTRYCODE, "RU");
		final Activity activity = Robolectric.buildActivity(TubePackActivity.class).setup().get();
		Host.idleMainUntil(() -> rows(activity).size() == 3);

		assertEquals(Arrays.asList("No network found...", "Tap to try again", ""), rows(activity));

		ListView list = (ListView) activity.findViewById(R.id.listView);
		list.performItemClick(null, 1, 1);
		Host.idleMainUntil(() -> rows(activity).size() == 7);
		assertEquals(Arrays.asList("MyTube", "Channel", "Playlist", "Videos", "No network found...",
				"Tap to try again", ""), rows(activity));
	}
}
