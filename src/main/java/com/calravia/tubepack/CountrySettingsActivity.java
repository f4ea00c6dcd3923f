/*
 * Shows a list of countries as one radio group and stores the picked country code as a preference.
 * callMe starts the screen for a result with REQUEST_COUNTRYCODE_CHANGE. onCreate reports
 * RESULT_CANCELED until a row is picked, reads the current code, loads the countries for the
 * device language and fills the list through buildList. A click stores the code of the country at
 * that position under KEY_COUNTRYCODE and finishes with RESULT_OK. Row positions line up with
 * aCountries because buildList adds exactly one row per country, in order.
 */
package com.calravia.tubepack;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calravia.tubepack.adapter.cells.CellItem;
import com.calravia.tubepack.adapter.cells.CellItemAdapter;
import com.calravia.tubepack.adapter.cells.CellItemTitle;
import com.calravia.tubepack.util.CountryList;
import com.calravia.tubepack.util.MQuery;
import com.calravia.tubepack.util.PrefUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountrySettingsActivity extends TubeActivity {
	public static final int REQUEST_COUNTRYCODE_CHANGE = 101;		
	/**
	 * Preference key for the chosen country; its string differs from
	 * LanguageSettingsActivity.KEY_COUNTRYCODE, so the two screens store separate values.
	 */
	public static final String KEY_COUNTRYCODE = "4556333821286916";
	ArrayList<CellItem> aItems = new ArrayList<CellItem>();
	ListView aListView;
	String aDefaultCCode ;
	List<CountryList.Country> aCountries;
	private final int eGROUP_LIST = 1;
	MQuery mQ ;
	/**
	 * Returns the stored country code, or the current configuration locale's country when nothing
	 * is stored, for example "US" under an en_US locale.
	 */
	public static String getSelectedCountryCode(Resources resources){
		String def = resources.getConfiguration().locale.getCountry() ;
		return PrefUtility.getString(KEY_COUNTRYCODE, def);		
	}
	/**
	 * The caller receives REQUEST_COUNTRYCODE_CHANGE in its onActivityResult, with RESULT_OK only
	 * if a country was picked.
	 */
	public static void callMe(Activity a){
		Intent i = new Intent(a, CountrySettingsActivity.class);
		a.startActivityForResult(i, REQUEST_COUNTRYCODE_CHANGE);
	}
	/**
	 * Replaces the cancel result set in onCreate, so the caller can tell a saved selection from
	 * leaving the screen.
	 */
	void restart(){
		setResult(RESULT_OK);
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set first so that leaving without a pick reports cancel.
		setResult(RESULT_CANCELED);
		
		setContentView(R.layout.activity_tube_pack_settings);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Read before buildList, which compares each country code against it to find the row to
		// check.
		aDefaultCCode = getSelectedCountryCode(getResources()) ;
		aCountries =  CountryList.getAllCountries(Locale.getDefault().getLanguage()) ;
		mQ = new MQuery(this);
		CellItemAdapter adapter = new CellItemAdapter(this, aItems);
		aListView = mQ.id(R.id.listView).getListView();
		aListView.setAdapter(adapter);
		aListView.setOnItemClickListener(itemClicked);
		buildList() ;
	}


    AdapterView.OnItemClickListener itemClicked = new AdapterView.OnItemClickListener() {
    	@Override
    	public void onItemClick(AdapterView<?> listview, View cell, int position, long id) {
    		// Every row from buildList is a CellItemTitle, so the cast holds; rows whose
    		// radioGroup is 0 are ignored.
    		CellItemTitle itemTitle = (CellItemTitle)aItems.get(position);
    		CellItemAdapter adapter = (CellItemAdapter)aListView.getAdapter();
    		if(itemTitle.radioGroup != 0){
    			adapter.setCheckMarker(itemTitle.radioGroup, itemTitle.radioGroupId);
        		adapter.notifyDataSetChanged();
        		// The position indexes aCountries directly because rows were added in country
        		// order with none skipped.
        		String selectedCcode = aCountries.get(position).countryCode;
        		PrefUtility.put(KEY_COUNTRYCODE, selectedCcode);
        		restart();
        	}
    	}
    };

    /**
     * Appends one radio row per country to aItems, the list handed to the adapter, with group
     * eGROUP_LIST and ids counting up from 1. selList ends as the id of the last country whose
     * code equals aDefaultCCode, or 0, which no row's id equals, when none does.
     */
    void buildList(){
    	int idGroup = eGROUP_LIST ;
    	int selList = 0;
    	int radioId = 1;
    	for(CountryList.Country item : aCountries){
    		final CellItemTitle i = new CellItemTitle(
    				item.countryName);
    		if(aDefaultCCode.equals(item.countryCode)){
    			selList = radioId;
    		}
    		i.radioGroup = idGroup;
    		i.radioGroupId = radioId ++ ;
    		aItems.add(i);
    	}
    	CellItemAdapter adapter = (CellItemAdapter)aListView.getAdapter();
    	adapter.notifyDataSetChanged();
    	// Marks the saved country's row after the rows exist.
    	adapter.setCheckMarker(idGroup, selList);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_tube_pack_settins, menu);
		return true;
	}

}
