/*
 * Settings popover whose switches each mirror a boolean preference, with static getters that give
 * other code the stored value, or a default when none is stored. createView loads each switch from
 * its getter and saves the new state on click, and the popover calls it once it has shown. The
 * next-video switch is forced off unless the paid flag is set, and turning HD on shows a notice
 * dialog. Turning mini video on also checks the keep-on-audio switch, and turning keep-on-audio
 * off unchecks the mini-video switch.
 */
package com.calravia.tubepack.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Switch;

import com.calravia.tubepack.BillingTheApp;
import com.calravia.tubepack.BoxApp;
import com.calravia.tubepack.R;
import com.calravia.tubepack.util.MQuery;
import com.calravia.tubepack.util.PopoverView;
import com.calravia.tubepack.util.PrefUtility;

public class VideoSettings implements PopoverView.PopoverViewDelegate {

	/**
	 * Context for the notice dialogs and for the check on whether the auto-delete switch is
	 * visible.
	 */
	Activity activity;
	MQuery	aQuery;
	
	public VideoSettings(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Defaults when nothing is stored: auto-delete, next and keep-on-audio read true; HD, HD
	 * download and mini video read false.
	 */
	public static boolean switchAutoDeleteMedia() { return PrefUtility.getBoolean("346788765583342", true); }
	public static boolean switchNext() { return PrefUtility.getBoolean("340934007004277", true); }
	public static void setSwitchNext(boolean b) { PrefUtility.put("340934007004277", b); }
	
	public static boolean switchHD(){ return PrefUtility.getBoolean("5453379997021240", false); }
	public static boolean switchDownloadHD(){ return PrefUtility.getBoolean("5505698556610152", false); }

	public static boolean switchShowMiniVideo(){ return PrefUtility.getBoolean("341046292558328", false); }
	public static boolean switchKeepOnAudio(){ return PrefUtility.getBoolean("345462576213298", true); }
	
	/**
	 * Notice about HD playback, with a single OK button that only closes it.
	 */
	public void hdPlayError () {
		AlertDialog adialog = new AlertDialog.Builder(activity)
		.setIcon(android.R.drawable.ic_popup_reminder)
		.setTitle(R.string.Notice)
		.setMessage(R.string.HDVideoCanError)
		.setNegativeButton(R.string.Ok,null)
		.create();
		
		adialog.show(); 
	}
		
	public void createView(PopoverView popoverView) {
		aQuery = new MQuery(popoverView); 
		
		// The auto-delete switch is loaded and wired only when the app reports it as visible;
		// otherwise it is hidden and left unbound.
		if(!BoxApp.self().isVisibleSwitchAutoDelete(activity)) {
			aQuery.id(R.id.switchAutoDeleteMedia).gone();
		} else {
			aQuery.id(R.id.switchAutoDeleteMedia).visible();
			aQuery.id(R.id.switchAutoDeleteMedia).checked(switchAutoDeleteMedia());
			aQuery.id(R.id.switchAutoDeleteMedia).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PrefUtility.put("346788765583342",((Switch)v).isChecked());
				}
			});
		}
		
		aQuery.id(R.id.switchNext).checked(switchNext()).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the paid flag, the trial notice is shown and the switch is set back off
				// without saving, so the stored value stays as it was.
				if(!BillingTheApp.mIsADPaid ) {
					BoxApp.self().freeTrialError(activity);
					((Switch)v).setChecked(false);
				} else {
					PrefUtility.put("340934007004277",((Switch)v).isChecked());
				}
			}
		});
		
		
		aQuery.id(R.id.switchHD).checked(switchHD()).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean b = ((Switch)v).isChecked();
				PrefUtility.put("5453379997021240",b);
				
				// The notice appears only when HD is turned on, after the new value has been
				// saved.
				if(b) {
					hdPlayError();
				}
			}
		});

		// The switch is hidden, yet its checked state is still loaded and saved on click.
		aQuery.id(R.id.switchDownloadHD).gone();
		aQuery.id(R.id.switchDownloadHD).checked(switchDownloadHD()).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrefUtility.put("5505698556610152",((Switch)v).isChecked());
			}
		});
		
		aQuery.id(R.id.switchShowMiniVideo).checked(switchShowMiniVideo()).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean b = ((Switch)v).isChecked();
				PrefUtility.put("341046292558328",b);
				// the mini video needs audio to keep running
				if(b) {
					// Turning mini video on also checks the keep-on-audio switch.
					aQuery.id(R.id.switchKeepOnAudio).getSwitch().setChecked(b);
				}
			}	
		});
		
		aQuery.id(R.id.switchKeepOnAudio).checked(switchKeepOnAudio()).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean b = ((Switch)v).isChecked();
				PrefUtility.put("345462576213298",b);
				// Turning keep-on-audio off unchecks the mini-video switch, the mirror of the rule
				// in the mini-video handler.
				if(!b) {
					aQuery.id(R.id.switchShowMiniVideo).getSwitch().setChecked(b);
				}
			}
		});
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
	}
	
	  
}
