/*
 * Keeps a search history for an action-bar SearchView and shows it as a filterable overlay list.
 * The history lives in preferences under one key as tab-joined text; installSuggestionList loads
 * it into aStrings, and addHistory, deleteHistory and saveHistory change it and write it back.
 * Submitting a query toggles the search item, moves the query to the front of the history, saves
 * it and hides the overlay. It then either asks for a search option or hands the query to
 * toQueryTextSubmit. The overlay appears when the search item expands and goes away when it
 * collapses or a query is submitted.
 */
package com.calravia.tubepack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.calravia.tubepack.util.PrefUtility;

import java.util.ArrayList;
import java.util.Arrays;

public class TubeSearchActivity extends FragmentActivity {

	String TAG = "SearchTest";
	
	private SearchView aSearchView;
	private Menu aMenu;
	/**
	 * When nonzero, this is used as the array resource of options offered in a dialog after each
	 * submit; zero skips the dialog and submits directly.
	 */
	public int aSearchOptionID=0;
	/**
	 * In-memory history, newest first; it is also the list given to aAdapter, so edits here show
	 * in the overlay.
	 */
	private ArrayList<String> aStrings = new ArrayList<String>();

	public ViewGroup getContentView()
	{
		return (ViewGroup)findViewById(android.R.id.content);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so onSearchRequested can find the search item later; that method relies on this
		// call having run first.
		aMenu = menu;
		MenuItem searchItem = menu.findItem(R.id.action_search);
		aSearchView = (SearchView) searchItem.getActionView();
		
		aSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {


			@Override
			public boolean onQueryTextSubmit(final String query) {
				
				// Toggles the search item, so a submit from the expanded view collapses it.
				onSearchRequested();
				addHistory(query);
				saveHistory();
				
				attachSearchSuggestion(false);
				if (aSearchOptionID!=0) 
				{
					dialogSearchOption(query);
				} else {
					toQueryTextSubmit(query);
				}
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Filters the overlay rows to those matching the typed text; an empty query shows
				// all rows again.
				if (TextUtils.isEmpty(newText)) {
                    aListView.clearTextFilter();
                } else {
                    aListView.setFilterText(newText);
                }			
				return true;
			}
		});
		
		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				attachSearchSuggestion(true);
				return true;
			}
			
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				attachSearchSuggestion(false);
				return true;
			}
		} ) ;
		
	
		return true;		
	}
	
	@Override
	public boolean onSearchRequested() {

		MenuItem searchItem = aMenu.findItem(R.id.action_search);
		if (searchItem.isActionViewExpanded())
		{
			searchItem.collapseActionView();
		} 
		else
		{
			searchItem.expandActionView();
		}
		return true;
	}
	

	public void toQueryTextSubmit(String query)
	{
		
	}

	public void toQueryTextSubmit(String query, int selectedOptionId)
	{
		
	}
	
	void dialogSearchOption(final String query)
	{
        // Offers the options from the aSearchOptionID array with none preselected (-1). Tapping
        // one submits the query with that option's index and closes the dialog, while Cancel does
        // nothing.
        new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_menu_search)
        .setTitle("Select search option")
        .setSingleChoiceItems(aSearchOptionID, -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				toQueryTextSubmit(query,which);
				dialog.dismiss();
			}
		})
        .setNegativeButton(R.string.Cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }
        ).create().show();		
	}
	
	private ListView aListView;
	private ArrayAdapter<String> aAdapter;
	
	void attachSearchSuggestion(boolean b)
	{
		if (b)
		{
			// Any earlier overlay is removed first, so expanding twice never stacks two lists.
			if (aListView!= null)
				getContentView().removeView(aListView);
			installSuggestionList();
		} else {
			if (aListView!= null) {
				aListView.animate().y(0);
				getContentView().removeView(aListView);
			}
		}
	}


	
	void installSuggestionList()
	{
		
		final String Key_SS = "SearchSuggestion";

		String aSearchString = PrefUtility.getString(Key_SS,"");
		// Splitting keeps empty tokens from leading or doubled tabs, so the loop drops them:
		// "cats", tab, tab, "dogs" gives two entries.
		ArrayList<String> tokens = new ArrayList<String>(Arrays.asList(aSearchString.split("\t")));
		aStrings.clear();
		for (String string : tokens) {
			if (string.length()>0) {
				aStrings.add(string);
			}
		}

		
 		aListView = new ListView(this);
		aListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The hint footer appears only with two or more entries and cannot be selected.
		if (aStrings.size()>1)
		{
			TextView foot = new TextView(this);
			foot.setText("press long to delete.");
			foot.setGravity(Gravity.CENTER);
			foot.setPadding(10, 10, 10, 10);
			foot.setEnabled(false);
			aListView.addFooterView(foot,null,false);
		}
		
		aListView.setAdapter(aAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_checked, aStrings));

		aListView.setTextFilterEnabled(true);

		aListView.setPadding(20,0,20,0);
		aListView.setBackgroundColor(0xF1111111);
		
		getContentView().addView(aListView);


		// Starts transparent and fades in once it has been added.
		aListView.setAlpha(0.0f);
		aListView.animate().alpha(1.0f);

		aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes the adapter's rows, which typed text may have filtered;
				// submitting the query runs the same path as a typed search.
				String text = aAdapter.getItem(position);
				// Passing true fires onQueryTextSubmit, so the picked entry also moves to the
				// front of the history.
				aSearchView.setQuery(text,true);
			}
		});
		
		
		
		
		// delete event
		aListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		// A long press starts a contextual action mode with the delete menu; checked rows are only
		// acted on when that menu item is tapped.
		aListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
			
			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position,
					long id, boolean checked) {
			}
			
			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}
			
			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}
			
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				MenuInflater inflater = getMenuInflater();
		        inflater.inflate(R.menu.search_suggestion_delete, menu);
		        mode.setTitle("Select Items to delete");
				return true;
			}
			
			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				switch (item.getItemId()) {
		        case deleteSuggestion:
					// Checked positions refer to the adapter's rows; the footer is not selectable,
					// so it cannot be checked.
					SparseBooleanArray checked = aListView.getCheckedItemPositions();
					deleteHistory(checked);
		            mode.finish(); // Action picked, so close the CAB
		            break;

		        default:
		            break;
		        }
				return true;
			}
		
		});
		
	}
	
	public static final int deleteSuggestion = R.id.deleteSuggestion;

	void deleteHistory(SparseBooleanArray checked)
	{
		ArrayList<String> toDel = new ArrayList<String>();
		// Only entries whose value is true are taken. For example, {0: true, 2: true, 3: false}
		// collects rows 0 and 2, and the toast reads "2 item(s) deleted!".
		for (int i = 0; i < checked.size(); i++) {
		    if (checked.valueAt(i)) {
				int position = checked.keyAt(i);
				toDel.add(aAdapter.getItem(position));
		    }
		}
		if (toDel.size()>0) {
			// removeAll drops every equal entry, not just the first.
			aStrings.removeAll(toDel);
			for (String string : toDel)
				aAdapter.remove(string);
			// The adapter keeps its own copy once filtered, so its rows are filtered again.
			aAdapter.getFilter().filter(aListView.getTextFilter());
			saveHistory();
			Toast.makeText(this, toDel.size() + " item(s) deleted!", Toast.LENGTH_SHORT).show();
		}
	}
	
	void addHistory(String aSearchItem)
	{
		// A repeated query moves to the front instead of being duplicated: [a, b, c] plus b gives
		// [b, a, c]. The list has no size limit.
		int index = aStrings.indexOf(aSearchItem);
		if (-1 != index)
		{
			aStrings.remove(index);
		}
		aStrings.add(0,aSearchItem);	
	}
	
	void saveHistory()
	{
		final String Key_SS = "SearchSuggestion";
		String join = TextUtils.join("\t", aStrings);
		PrefUtility.put(Key_SS, join);
	}
	
	// static method
	
	public static void saveSearchKey(String key)
	{
		// Does the same front insert as addHistory followed by saveHistory, but on a fresh list
		// read from preferences, so no activity is needed. Empty tokens are kept here and only
		// discarded by installSuggestionList on load.
		final String Key_SS = "SearchSuggestion";

		String aSearchString = PrefUtility.getString(Key_SS,"");
		ArrayList<String> aStrings = new ArrayList<String>(Arrays.asList(aSearchString.split("\t")));

		int index = aStrings.indexOf(key);
		if (-1 != index)
		{
			aStrings.remove(index);
		}
		aStrings.add(0,key);	
		
		String join = TextUtils.join("\t", aStrings);
		PrefUtility.put(Key_SS, join);
	}
	
	
}
