/*
 * Detail screen that shows one feed in a FeedGridFragment. The static callMe overloads pack the
 * feed type, source, search mode, key and an optional path, param or user info into intent extras.
 * On first creation only, onCreate reads them back and hands them to a new fragment added to
 * mainLayout. Its action bar SearchView starts another detail screen with a video search for each
 * submitted query.
 */
package com.calravia.tubepack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.calravia.tubepack.fragments.FeedGridFragment;
import com.calravia.tubepack.model.feed.TubeUrl;

@SuppressWarnings("deprecation")
public class TubeDetailActivity extends TubeActivity implements
		SearchView.OnQueryTextListener

{

	/**
	 * Extra names shared by callMe and onCreate; both must use these same constants.
	 */
	public static final String KEY_FeedType = "4716797380613578";
	public static final String KEY_FeedWhere = "6011170117553524";
	public static final String KEY_FeedSearch = "6011005181000814";
	public static final String KEY_FeedKey = "6011803938774933";
	public static final String KEY_FeedUserInfo = "30482399591407";
	public static final String KEY_FeedPath = "344262918337487";
	public static final String KEY_FeedParam = "345710029243720";

	/**
	 * Starts a detail screen of videos from YouTube, with the given search, key and param. No path
	 * or user info is set.
	 */
	public static void callMe(Context c, int feedSearch, String feedKey, String feedParam) {
		Intent intent = new Intent(c, TubeDetailActivity.class);

		intent.putExtra(KEY_FeedType, TubeUrl.FeedType_Video);
		intent.putExtra(KEY_FeedWhere, TubeUrl.FeedFrom_YOUTUBE);
		intent.putExtra(KEY_FeedSearch, feedSearch);
		intent.putExtra(KEY_FeedKey, feedKey);
		intent.putExtra(KEY_FeedParam, feedParam);
		c.startActivity(intent);
	}

	/**
	 * Sets no search extra, so onCreate reads 0 for aFeedSearch.
	 */
	public static void callMe(Context c, String feedKey,  String feedPath, String feedParam) {
		Intent intent = new Intent(c, TubeDetailActivity.class);

		intent.putExtra(KEY_FeedType, TubeUrl.FeedType_Video);
		intent.putExtra(KEY_FeedWhere, TubeUrl.FeedFrom_YOUTUBE);
		intent.putExtra(KEY_FeedKey, feedKey);
		intent.putExtra(KEY_FeedPath, feedPath);
		intent.putExtra(KEY_FeedParam, feedParam);
		c.startActivity(intent);
	}	
	
	/**
	 * Adds user info only when it is non-null; no path or param is set.
	 */
	public static void callMe(Context c, int feedType, int feedWhere,
			int feedSearch, String feedKey, String feedUserInfo) {
		Intent intent = new Intent(c, TubeDetailActivity.class);
		intent.putExtra(KEY_FeedType, feedType);
		intent.putExtra(KEY_FeedWhere, feedWhere);
		intent.putExtra(KEY_FeedSearch, feedSearch);
		intent.putExtra(KEY_FeedKey, feedKey);
		if (feedUserInfo != null)
			intent.putExtra(KEY_FeedUserInfo, feedUserInfo);
		c.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// On recreation the fragment manager restores the existing fragment, so adding a new one
		// here would stack a duplicate.
		if (savedInstanceState == null) {

			FeedGridFragment fragment = new FeedGridFragment();
			// Missing int extras fall back to 0, and missing string extras read as null.
			fragment.aFeedKey = (getIntent().getStringExtra(TubeDetailActivity.KEY_FeedKey));
			fragment.aFeedType = (getIntent().getIntExtra(
					TubeDetailActivity.KEY_FeedType, 0));
			fragment.aFeedWhere = (getIntent().getIntExtra(
					TubeDetailActivity.KEY_FeedWhere, 0));
			fragment.aFeedSearch = (getIntent().getIntExtra(
					TubeDetailActivity.KEY_FeedSearch, 0));
			fragment.aFeedUserInfo = (getIntent().getStringExtra(
					TubeDetailActivity.KEY_FeedUserInfo));
			fragment.aFeedPath = (getIntent().getStringExtra(
					TubeDetailActivity.KEY_FeedPath));
			fragment.aFeedParam = (getIntent().getStringExtra(
					TubeDetailActivity.KEY_FeedParam));

			this.getSupportFragmentManager().beginTransaction()

					.add(R.id.mainLayout, fragment).commit();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actions_search, menu);
		/**
		 * Listen for queries typed into the SearchView
		 */
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search)
				.getActionView();
		// Submitted queries come back to onQueryTextSubmit in this class.
		searchView.setOnQueryTextListener(this);

		return super.onCreateOptionsMenu(menu);
	}

	public void onOptionMenu(MenuItem item) {
		// Makes the system call onPrepareOptionsMenu again to rebuild the menu.
		invalidateOptionsMenu();

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		boolean bRet = true;
		// Home closes the screen; every other item goes to TubeActivity's handling.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			bRet = super.onOptionsItemSelected(item);
			break;

		}

		return bRet;

	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning true marks each text change as handled, so nothing else reacts to typing.
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Unlike the inherited toQueryTextSubmit, this does not finish the current screen, so each
		// submitted search stacks a new detail screen.
		TubeDetailActivity.callMe(this, TubeUrl.FeedType_Video, TubeUrl.FeedFrom_YOUTUBE, TubeUrl.Feed_Search_Default, query, null);

		return true;
	}

}
