package com.calravia.tubepackplayer;

import android.app.Activity;

import com.calravia.tubepack.BoxApp;
import com.calravia.tubepack.testing.Host;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric: opens the launcher activity and prints what the home screen
 * shows. Run by name (see README); the test run leaves it out, as its name ends in no "Test".
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		final Activity activity = Robolectric.buildActivity(TubePackActivity.class).setup().get();
		// More than one row is enough, whether the topics loaded or the no-network rows show.
		Host.idleMainUntil(() -> BoxApp.Player() != null && TubePackActivityTest.rows(activity).size() > 1);

		List<String> rows = TubePackActivityTest.rows(activity);
		System.out.println("== " + activity.getTitle() + " home screen");
		for (String row : rows) {
			System.out.println("  | " + row);
		}
		// There is no @After here, so static state is reset at the end of the run itself.
		Host.reset();
	}
}
