/*
 * Pages through the player's current feed, one VideoViewFragment per item, in a ViewPager that
 * keeps the screen on. The page count comes from BoxApp.Player(). The adapter tracks live
 * fragments by position, so page changes and configuration changes can be forwarded to them. While
 * resumed, the activity receives player callbacks, which can advance to the next page when
 * playback ends. onStop detaches them and, when the activity is finishing, drops its feed queue
 * from the player unless that queue is playing. Orientation switches between a fullscreen
 * landscape layout without action bar or title strip and a portrait layout with both.
 */
package com.calravia.tubepack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.androidquery.AQuery;
import com.calravia.tubepack.controller.VideoSettings;
import com.calravia.tubepack.fragments.AQFragment;
import com.calravia.tubepack.fragments.VideoViewFragment;
import com.calravia.tubepack.media.MediaBox;
import com.calravia.tubepack.model.feed.TubeFeedObject;
import com.calravia.tubepack.util.AppUtility;
import com.calravia.tubepack.util.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class VideoSpinActivity extends TubeActivity 
{
	final String TAG = "d_" + this.getClass().getSimpleName();
	
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	AQuery aq;
	int aPosition;
	String aFeedID;
	String aQueueSig;
	int aPrimaryItem;
	boolean aIsLandscape;

	/**
	 * Reuses the caller when it is already this activity, replacing aFeedID and animating its
	 * pager to the position. Otherwise it starts a new instance with the position and queue ID as
	 * extras.
	 */
	public static void callMe(Activity c,int position, String feedid)
	{
		if (c instanceof VideoSpinActivity) {
			((VideoSpinActivity)c).setCurrentItem(feedid,position);
		} else {
			Intent intent = new Intent(c, VideoSpinActivity.class);
			intent.putExtra(Const.KEY_FeedPosition, position);
			intent.putExtra(Const.KEY_FeedQueueID, feedid);
			c.startActivity(intent);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the current page into the launching intent, under the same extra onCreate reads
		// for its start page.
		getIntent().putExtra(Const.KEY_FeedPosition, mViewPager.getCurrentItem());
	}
	public void setCurrentItem(String feedID,int position)
	{
		aFeedID = feedID;
		mViewPager.setCurrentItem(position,true);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_spin);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		aPosition = getIntent().getIntExtra(Const.KEY_FeedPosition,0);
		aFeedID = getIntent().getStringExtra(Const.KEY_FeedQueueID);
		// Marks the start page so the first fragment created there is flagged as primary; see
		// getItem.
		aPrimaryItem = aPosition; 

		aq = new AQuery(this);

		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setCurrentItem(aPosition, true);


	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// When the player is attached to a view, its parent's tag is cleared and the pager jumps
		// to the item the player is on, which may have changed while the activity was stopped.
		if (BoxApp.Player() != null && BoxApp.Player().getParent() != null)
		{
			BoxApp.Player().getParent().setTag(null);
			int position = BoxApp.Player().getCurrentItemIndex();
			mViewPager.setCurrentItem(position,true);
		}
	}

	MediaBox.MediaPlayFeedBack mediaFeedBack = new MediaBox.MediaPlayFeedBack() {

		@Override
		public void prepareDone() {
			
		}

		@Override
		public void playError(int errCode, int infoCode,String pos, String urlString) { }

		@Override
		public void playStart(int width, int height) { }
		@Override
		public void playEnd() {
			// Advances only when the setting allows it and a next page exists: with 5 pages, page
			// 3 goes to 4, and page 4 stays. The player is told the target before the page
			// changes.
			if (VideoSettings.switchNext())
			{
				int position = mViewPager.getCurrentItem() +1;
				if (position<mSectionsPagerAdapter.getCount())
				{
					BoxApp.Player().aNextAutoPlayPosition = position; 
					mViewPager.setCurrentItem(position,true);
				}
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the null set in onStop, so callbacks only arrive between resume and stop.
		BoxApp.Player().setMediaCallback(mediaFeedBack);
		toConfigurationChanged(getResources().getConfiguration());
		
		if (BoxApp.Player().isPlaying())
		{
			int position = BoxApp.Player().getCurrentItemIndex();
			if (position != -1){
				TubeFeedObject feed = (TubeFeedObject) BoxApp.Player().feedGetItemIndexOf(position);
				if (feed!=null) {
					if (BoxApp.Player().isPlaying(feed.contentUrl())) {

					}
				}
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "- onStop");
		BoxApp.Player().setMediaCallback(null);
		if (isFinishing())
		{
			if (aFeedID!=null)
			{
				String nowFeed = BoxApp.Player().feedGetNowPlayingQueueID();
				// The queue is kept when the player is still playing from it.
				if (nowFeed==null || nowFeed.equals(aFeedID)==false)
				BoxApp.Player().queueRemoveHavingQueueID(aFeedID);
			}
		}
	}

	
	public void toConfigurationChanged(Configuration newConfig)
	{
		// Landscape hides all chrome and sets aIsLandscape, which onCreateOptionsMenu reads;
		// portrait restores it with an up button. addAdView runs in both cases.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			AppUtility.setFullscreen(this, true);
			this.getActionBar().hide();
			aq.id(R.id.pager_title_strip).gone();
			aIsLandscape = true;
		} else {
			AppUtility.setFullscreen(this, false);
			this.getActionBar().show();
			aq.id(R.id.pager_title_strip).visible();
			getActionBar().setDisplayHomeAsUpEnabled(true);
			aIsLandscape = false;
		}	
		addAdView();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		toConfigurationChanged(newConfig);

		// Forwards the change to each fragment the adapter currently holds; destroyed pages are no
		// longer in the map.
		for (AQFragment afragment : mSectionsPagerAdapter.fragments()) {
			afragment.toConfigurationChanged(newConfig);
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu in landscape.
		if (aIsLandscape) return false;
		getMenuInflater().inflate(R.menu.actions_search, menu);
		return super.onCreateOptionsMenu(menu);
	}

	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the first item of the inflated menu.
		menu.getItem(0).setVisible(false); // no search.
		return super.onPrepareOptionsMenu(menu);
	}
	
	@SuppressLint("UseSparseArrays")
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Filled by getItem and cleared by destroyItem, so it holds only fragments the pager has
		 * created and not yet destroyed.
		 */
		private Map<Integer, AQFragment> mPageReferenceMap = new HashMap<Integer, AQFragment>();
		
		public Collection<AQFragment> fragments()
		{
			return mPageReferenceMap.values();
		}
		
		/**
		 * Sets the fields directly and also in the arguments bundle, which the fragment keeps if
		 * the system recreates it.
		 */
		AQFragment createNewFragment(int pos)
		{
			VideoViewFragment aFragment = new VideoViewFragment();
			aFragment.aPosition = pos;
			aFragment.aFeedID = aFeedID;
			Bundle args = new Bundle();
			args.putInt(Const.KEY_FeedPosition,pos);
			args.putString(Const.KEY_FeedQueueID, aFeedID);
			aFragment.setArguments(args);
			return aFragment;
		}
		
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Log.d(TAG,"getItem "+ position);
			AQFragment aFragment = createNewFragment(position);
			mPageReferenceMap.put(position, aFragment);
			// Only the first fragment created at the start page is flagged, because aPrimaryItem
			// is reset to -1 afterwards.
			if (aPrimaryItem == position)
			{
				aPrimaryItem= -1;
				aFragment.aPrimaryItem = position;
			}
			return aFragment;
		}

		@Override
		public int getCount() {
			// Gives zero pages when there is no player.
			return BoxApp.Player()!=null? BoxApp.Player().feedGetSize():0;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position 0 with 5 items gives "Video 1/5".
			return "Video " + (position + 1) + "/" + getCount();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			mPageReferenceMap.remove(position);
		}
		
		public AQFragment getFragment(int position) 
		{  	
			return mPageReferenceMap.get(position); 
		}
		
		int primaryPosition = -1;
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position,Object object) {
			super.setPrimaryItem(container, position, object);
			// On a page change, the previous primary fragment is told it lost that role. For
			// example, moving from 2 to 3 sends false to page 2 before true to page 3.
			if (primaryPosition!=-1 && primaryPosition!=position) {
				AQFragment fragment = getFragment(primaryPosition);
				if (fragment!=null) 
					fragment.becomePrimaryItem(false);
			}
			primaryPosition = position;
			
			// The new primary is notified only while the pager is on screen, and on every call,
			// not just when the page changes.
			if (container.isShown())
			{
				AQFragment fragment = (AQFragment)object;
				if (fragment!=null) {
					Log.d(TAG,"setPrimaryItem "+ position +" " + object.toString());
					fragment.becomePrimaryItem(true);
				}
			}
		}


	}

}
