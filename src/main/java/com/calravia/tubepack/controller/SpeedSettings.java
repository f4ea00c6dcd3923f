/*
 * Popover delegate that scrubs and steps the shared player's playback. createView runs once the
 * popover has shown and binds ten jump buttons, a play/pause button and a detail seek bar;
 * dismissing the popover hides the command bar again. All three input paths share holdTime, the
 * start of a timeBound-second window that the seek bar spans, and pausing or jumping recentres
 * that window on the current position. syncPlayButton reads aQuery, so it works only after
 * createView has run.
 */
package com.calravia.tubepack.controller;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.calravia.tubepack.BoxApp;
import com.calravia.tubepack.R;
import com.calravia.tubepack.util.PopoverView;

public class SpeedSettings implements PopoverView.PopoverViewDelegate {

	AQuery 		aQuery;
	/**
	 * Width in seconds of the playback window that the seek bar covers from end to end.
	 */
	float 		timeBound = 10f;
	/**
	 * Millisecond position that seek bar progress 0 maps to; it is 0 at first and keeps its last
	 * value until a pause or a jump sets it.
	 */
	int 		holdTime;
	
	
	/**
	 * Converts seconds to whole milliseconds, truncating: 2.5 gives 2500.
	 */
	int MILL(float i) {
		return (int)(1000f * i);
	}
	
	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
 			if(BoxApp.Player().isPlaying()) {
 				BoxApp.Player().pause();
 				// Centres the window on the paused position: paused at 60000 ms, holdTime becomes
 				// 60000 - 5000 = 55000.
 				holdTime = BoxApp.Player().getCurrentPlayPosition() - MILL(timeBound / 2);
 			}
 			syncPlayButton();
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only drags by the user seek, so progress set from code never moves playback.
			if(fromUser) {
				// maps 0..100 onto a window of timeBound seconds starting at holdTime
				float fp = progress * timeBound / 100f;
	 			// With holdTime 55000 and progress 50, fp is 5.0 and target is 60000, the middle
	 			// of the window.
	 			final int target = holdTime + MILL(fp);
	 			// The seek is posted as a Runnable instead of running inside the listener
	 			// callback.
	 			AQUtility.post(new Runnable() {
					public void run() {
						BoxApp.Player().seekTo(target);
					}
				});	
			}
		}
	};

	/**
	 * Shows the pause icon while playing and the play icon otherwise; it needs aQuery, which
	 * createView sets.
	 */
	void syncPlayButton() {
		boolean isPlaying = BoxApp.Player().isPlaying();
		ImageButton imageButton = (ImageButton)aQuery.id(R.id.play).getView();
		imageButton.setImageResource(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}
	
	@Override
	public void popoverViewWillShow(PopoverView view) {
	}

	@Override
	public void popoverViewDidShow(PopoverView view) {
		createView(view);
	}

	@Override
	public void popoverViewWillDismiss(PopoverView view) {
	}

	@Override
	public void popoverViewDidDismiss(PopoverView view) {
		BoxApp.Player().showCommanderBar(false);
	}

	public void createView(PopoverView popoverView) {
		aQuery = new AQuery(popoverView);
		
		aQuery.id(R.id.Button11).clicked(speedClk);
		aQuery.id(R.id.Button12).clicked(speedClk);
		aQuery.id(R.id.Button13).clicked(speedClk);
		aQuery.id(R.id.Button14).clicked(speedClk);
		aQuery.id(R.id.Button15).clicked(speedClk);
		aQuery.id(R.id.Button21).clicked(speedClk);
		aQuery.id(R.id.Button22).clicked(speedClk);
		aQuery.id(R.id.Button23).clicked(speedClk);
		aQuery.id(R.id.Button24).clicked(speedClk);
		aQuery.id(R.id.Button25).clicked(speedClk);
		  
		aQuery.id(R.id.play).clicked(onPlayClk);
		aQuery.id(R.id.seekDetail).getSeekBar().setOnSeekBarChangeListener(seekBarChangeListener);

		BoxApp.Player().showCommanderBar(true);
		// The command bar is shown while the popover is up, and showCommanderBar(false) on dismiss
		// hides it again.
		BoxApp.Player().setCommandTimeOut(3600);
		syncPlayButton();
	}
	
	View.OnClickListener onPlayClk = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(BoxApp.Player().isPlaying()) {
				BoxApp.Player().pause();
 				holdTime = BoxApp.Player().getCurrentPlayPosition() - MILL(timeBound / 2);
			} else {
				BoxApp.Player().start();
			}
			syncPlayButton();
		}
	};
	
	View.OnClickListener speedClk = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// the button tag holds the jump in seconds
			int sec = Integer.parseInt(v.getTag().toString());
			
			int ct = BoxApp.Player().getCurrentPlayPosition();
			BoxApp.Player().seekTo(ct + 1000 * sec);
			// Recentres the scrub window on the new position: at 30000 ms with tag 5, the player
			// seeks to 35000 and holdTime becomes 30000.
			holdTime = ct + 1000 * sec - MILL(timeBound / 2);
		}
	};
}
