package com.calravia.tubepack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.calravia.tubepack.adapter.cells.CellItemList;
import com.calravia.tubepack.adapter.cells.CellItemTitle;
import com.calravia.tubepack.testing.Host;
import com.calravia.tubepack.util.PrefUtility;
import com.calravia.tubepackplayer.TubePackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountrySettingsActivityTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	@Test
	public void marksTheStoredCountryAndStoresANewPick() {
		PrefUtility.put(CountrySettingsActivity.KEY_COUNTRYCODE, "JP");
		TubePackActivity home = Robolectric.buildActivity(TubePackActivity.class).setup().get();
		CountrySettingsActivity.callMe(home);
		CountrySettingsActivity countries = Host.next(home);

		int checked = -1;
		for (int i = 0; i < countries.aItems.size(); i++)
			if (((CellItemList) countries.aItems.get(i)).accessoryType == CellItemList.accessoryType_Check)
				checked = i;
		assertEquals("Japan", ((CellItemTitle) countries.aItems.get(checked)).title);

		int france = 0;
		while (!countries.aCountries.get(france).countryCode.equals("FR"))
			france++;
		((ListView) countries.findViewById(R.id.listView)).performItemClick(null, france, france);
		assertEquals("FR", PrefUtility.getString(CountrySettingsActivity.KEY_COUNTRYCODE, null));
		assertEquals(Activity.RESULT_OK, shadowOf(countries).getResultCode());
	}
}
