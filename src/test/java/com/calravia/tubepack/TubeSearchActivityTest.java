package com.calravia.tubepack;

import static org.junit.Assert.assertEquals;

import android.view.ActionMode;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SearchView;

import com.calravia.tubepack.testing.Host;
import com.calravia.tubepack.util.PrefUtility;
import com.calravia.tubepackplayer.TubePackActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TubeSearchActivityTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	@Test
	public void historyPutsARepeatedQueryFirstFiltersAndDeletesLongPressedRows() throws Exception {
		TubePackActivity home = Host.home();
		MenuItem item = Host.optionsMenu(home).findItem(R.id.action_search);
		SearchView searchView = (SearchView) item.getActionView();
		for (String query : new String[] { "rocket", "summer", "rocket" }) {
			// a submit collapses the search box; the user opens it again for the next query
			item.expandActionView();
			searchView.setQuery(query, true);
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		assertEquals("rocket\tsummer", PrefUtility.getString("SearchSuggestion", ""));

		item.expandActionView();
		final ListView list = suggestions(home);
		assertEquals(2, rows(list));

		searchView.setQuery("sum", false);
		Host.idleMainUntil(() -> rows(list) == 1);
		searchView.setQuery("", false);
		Host.idleMainUntil(() -> rows(list) == 2);

		// a long press checks the row and starts the delete mode; its Delete item removes the rows
		list.setItemChecked(1, true);
		deleteChecked(list);
		assertEquals("rocket", PrefUtility.getString("SearchSuggestion", ""));
		Host.idleMainUntil(() -> rows(list) == 1);
	}

	@Test
	public void aFilteredRowIsTheOneSubmittedOrDeleted() throws Exception {
		PrefUtility.put("SearchSuggestion", "rocket\tsummer\tcity");
		TubePackActivity home = Host.home();
		MenuItem item = Host.optionsMenu(home).findItem(R.id.action_search);
		SearchView searchView = (SearchView) item.getActionView();
		item.expandActionView();
		final ListView list = suggestions(home);

		searchView.setQuery("ci", false);
		Host.idleMainUntil(() -> rows(list) == 1);
		list.setItemChecked(0, true);
		deleteChecked(list);
		assertEquals("rocket\tsummer", PrefUtility.getString("SearchSuggestion", ""));
		Host.idleMainUntil(() -> rows(list) == 0);

		searchView.setQuery("sum", false);
		Host.idleMainUntil(() -> rows(list) == 1);
		list.performItemClick(null, 0, 0);
		assertEquals("summer\trocket", PrefUtility.getString("SearchSuggestion", ""));
	}

	/** The suggestion list, laid over the content when the search box expands. */
	static ListView suggestions(TubePackActivity home) {
		ViewGroup content = home.getContentView();
		return (ListView) content.getChildAt(content.getChildCount() - 1);
	}

	/** The suggestion rows shown, without the hint footer. */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	static void deleteChecked(ListView list) throws Exception {
		Field modeField = AbsListView.class.getDeclaredField("mChoiceActionMode");
		modeField.setAccessible(true);
		((ActionMode) modeField.get(list)).getMenu().performIdentifierAction(R.id.deleteSuggestion, 0);
	}
}
