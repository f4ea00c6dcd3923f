/*
 * Shows one feed item in a single VideoViewFragment, started by callMe with the item's position
 * and bound to the player's current queue.
 */
package com.calravia.tubepack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.calravia.tubepack.fragments.VideoViewFragment;

public class VideoViewActivity extends TubeActivity {

	public static final String KEY_FeedPosition = "6706038329989119";
	public static void callMe(Context c,int position)
	{
		Intent intent = new Intent(c, VideoViewActivity.class);
		intent.putExtra(KEY_FeedPosition, position);
		c.startActivity(intent);
	}
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);

		
		// Runs only on first creation; after recreation the fragment manager restores the existing
		// fragment, so adding it again would duplicate it.
		if (savedInstanceState == null) {
			VideoViewFragment fragment = new VideoViewFragment();
			// Defaults to 0 when the extra is absent.
			fragment.aPosition = getIntent().getIntExtra(KEY_FeedPosition,0);
			fragment.aFeedID = BoxApp.Player().feedGetCurrentQueSig();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.mainLayout, fragment).commit();

		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_video_view, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
        case android.R.id.home:
            // Up navigates to the parent activity declared for this one.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
	}
	

}
