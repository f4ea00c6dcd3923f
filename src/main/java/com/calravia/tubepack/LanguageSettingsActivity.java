/*
 * Shows the language-country pairs that YouTube accepts as one radio group and stores the picked
 * pair as two preferences. callMe starts the screen for a result with REQUEST_LANGUAGE_CHANGE.
 * onCreate reports RESULT_CANCELED until a row is picked, joins the saved language and country
 * into aDefaultLCode, copies the full language list and builds the rows. buildList keeps only
 * pairs that Const.youtubeSupport accepts and removes the rest from aLanguages, so a row position
 * indexes the same entry in aLanguages. A click writes that entry's language and country codes,
 * then finishes with RESULT_OK.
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
import com.calravia.tubepack.util.LanguageList;
import com.calravia.tubepack.util.MQuery;
import com.calravia.tubepack.util.PrefUtility;

import java.util.ArrayList;

public class LanguageSettingsActivity extends TubeActivity {
	public static final int REQUEST_LANGUAGE_CHANGE = 100;
	
	/**
	 * Its string differs from CountrySettingsActivity.KEY_COUNTRYCODE, so the country saved here
	 * is stored apart from the one chosen on the country screen.
	 */
	public static final String KEY_COUNTRYCODE = "4024007185418448";
	public static final String KEY_LANGUAGECODE = "4532510701013804";
	ArrayList<CellItem> aItems = new ArrayList<CellItem>();
	ListView aListView;
	String aDefaultLCode ;
	ArrayList<LanguageList.Language> aLanguages;
	private final int eGROUP_LIST = 1;
	MQuery mQ ;
	/**
	 * Returns the stored language code, or the configuration locale's language, such as "en", when
	 * nothing is stored.
	 */
	public static String getSelectedLanguageCode(Resources resources){
		String def = resources.getConfiguration().locale.getLanguage() ;
		return PrefUtility.getString(KEY_LANGUAGECODE, def);		
	}
	public static String getSelectedCountryCode(Resources resources){
		String def = resources.getConfiguration().locale.getCountry() ;
		return PrefUtility.getString(KEY_COUNTRYCODE, def);		
	}
	public static void callMe(Activity a){
		Intent i = new Intent(a, LanguageSettingsActivity.class);
		a.startActivityForResult(i, REQUEST_LANGUAGE_CHANGE);
	}
	void restart(){
		setResult(RESULT_OK);
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		setContentView(R.layout.activity_tube_pack_settings);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Joins language and country without a separator, e.g. "en" + "US" gives "enUS", matching
		// the form buildList builds for each entry.
		aDefaultLCode = getSelectedLanguageCode(getResources()) + getSelectedCountryCode(getResources());
		// A copy, so the removeAll in buildList shrinks only this activity's list and not the one
		// returned by getAllLanguage.
		aLanguages = new ArrayList<LanguageList.Language>(LanguageList.getAllLanguage()) ;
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
    		CellItemTitle itemTitle = (CellItemTitle)aItems.get(position);
    		CellItemAdapter adapter = (CellItemAdapter)aListView.getAdapter();
    		if( itemTitle.radioGroup != 0 ){
    			adapter.setCheckMarker(itemTitle.radioGroup, itemTitle.radioGroupId);
        		adapter.notifyDataSetChanged();
        		// Both codes come from the same entry, so the saved language and country always
        		// form one supported pair.
        		String selectedLcode = aLanguages.get(position).languageCode;
        		PrefUtility.put(KEY_LANGUAGECODE, selectedLcode);
        		String selectedCcode = aLanguages.get(position).countryCode;
        		PrefUtility.put(KEY_COUNTRYCODE, selectedCcode);
        		restart();
        	}
    	}
    };

    void buildList(){
    	// Unsupported entries are collected here and removed after the loop, because removing from
    	// aLanguages while iterating it with for-each would throw ConcurrentModificationException.
    	ArrayList<LanguageList.Language> toDel = new ArrayList<LanguageList.Language>();
    	int idGroup = eGROUP_LIST ;
    	int selList = 0;
    	int radioId = 1;
    	for(LanguageList.Language item : aLanguages){
    		// Returns null for any pair missing from Const's table: ("en", "US") is kept, while
    		// ("en", "IN") is skipped since English appears only with AU, CA, GB and US.
    		String cntr = Const.youtubeSupport(item.languageCode,item.countryCode);
    		if( cntr == null ){
    			toDel.add(item);
    			continue;
    		}
    		// Compared ignoring case, so a stored "ENus" still selects the "en"+"US" row.
    		String kcode = item.languageCode+item.countryCode;
    		if(kcode.equalsIgnoreCase(aDefaultLCode)){
    			selList = radioId;
    		}
    		// Title uses the locale names; subtitle uses the plain names plus the codes, in the
    		// form "languageName - countryName, lc-cc".
    		final CellItemTitle i = new CellItemTitle(
    				item.languageNameLocale+ " - " + item.countryNameLocale,
    				item.languageName+ " - " + item.countryName+", "+item.languageCode+"-"+item.countryCode);
    		i.radioGroup = idGroup;
    		i.radioGroupId = radioId ++ ;
    		aItems.add(i);
    	}
    	// Drop unsupported languages so list positions match aItems
    	aLanguages.removeAll(toDel);
    	CellItemAdapter adapter = (CellItemAdapter)aListView.getAdapter();
    	adapter.notifyDataSetChanged();
    	// selList is the id of the last matching kept row, or 0 when the saved pair was filtered
    	// out or never listed.
    	adapter.setCheckMarker(idGroup, selList);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_tube_pack_settins, menu);
		return true;
	}
}
