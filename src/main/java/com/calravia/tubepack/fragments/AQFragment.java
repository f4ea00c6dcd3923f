/*
 * Base fragment that measures the screen when attached and logs each lifecycle step under a
 * per-class tag, along with its position fields. It gives subclasses several helpers: toCreateView
 * inflates a layout and creates the MQuery wrapper _aq that the toast helpers read, pushFragment
 * swaps fragments with a back-stack entry, and dialogConfirm shows at most one confirmation at a
 * time. onActivityCreated records whether a visible detail pane exists. onStop pauses the shared
 * player unless keep-on-audio is set. _aq stays null until toCreateView runs.
 */
package com.calravia.tubepack.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calravia.tubepack.BoxApp;
import com.calravia.tubepack.R;
import com.calravia.tubepack.controller.VideoSettings;
import com.calravia.tubepack.util.Log;
import com.calravia.tubepack.util.MQuery;

public class AQFragment extends Fragment {

	/**
	 * Built from the runtime class name, so each subclass logs under its own tag.
	 */
	public final String TAG = "d_" + this.getClass().getSimpleName();
	public final String Key_SAVE_LISTPOSITION = "3158912013816434";
	public int aPosition;
	/**
	 * Starts at -1 and is only printed in the log lines of this class.
	 */
	public int aPrimaryItem = -1;
	public int aWidth;
	public int aHeight;
	public float aDpiWidth;
	public float aDpiHeight;
	public int aGridColumnNum;
	public boolean aIsLandscape;
	
	public boolean doneBecomePrimaryItem;
	public MQuery _aq;
	
	/**
	 * dialogConfirmOn is true while a dialogConfirm dialog is open and blocks a second one.
	 */
	boolean _dualPane, dialogConfirmOn;

	/**
	 * Returns null and shows nothing when the fragment has no activity; otherwise it needs _aq
	 * from toCreateView for its context.
	 */
	public Toast SHOWTOAST(String string) {
		Toast toast = null;
		if(getActivity()!=null) {
			toast = Toast.makeText(_aq.getContext(), string, Toast.LENGTH_SHORT);
			toast.show();
		}
		return toast;
	}

	public Toast SHOWTOAST(int resid) {
		Toast toast = null;
		if(getActivity()!=null) {
			toast = Toast.makeText(_aq.getContext(), resid, Toast.LENGTH_SHORT);
			toast.show();
		}
		return toast;
	}

	@SuppressLint("NewApi")
	public void setTitle(String title) {
		// Does nothing when the fragment is detached, when the activity has no action bar, or when
		// title is null.
		if((getActivity()!=null) && (getActivity().getActionBar()!=null) && (title!=null)) {
			getActivity().getActionBar().setTitle(title);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// DIP
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the metrics through getActivity(), which returns the activity just attached by
		// super.onAttach.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		aWidth = dm.widthPixels;
		aHeight = dm.heightPixels;
		// Converts width to density-independent units: 1080 px at scaledDensity 3.0 gives 360.
		aDpiWidth = aWidth / dm.scaledDensity;
		aDpiHeight = aHeight / dm.scaledDensity;

		// Allows one grid column per assumed inch: 360 / 160 gives 2 columns, and at scaledDensity
		// 1.0 an 800 px wide screen gives 800 / 200 = 4.
		int kOneInchDPI = dm.scaledDensity == 1.0f ? 200 : 160;
		aGridColumnNum = (int) (aDpiWidth / kOneInchDPI);

		String showString = aPosition + " " + aPrimaryItem + " " +">> onAttach " + dm.widthPixels + " x "+ dm.heightPixels+ " " + this;
		Configuration cfg = getResources().getConfiguration();

		if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showString = showString + "Landscape";
			aIsLandscape = true;
		} else {
			showString = showString + "Portrait";
			aIsLandscape = false;
		}

		// Diagonal screen size, used only in the log: 1080/400 and 1920/400 give sqrt(2.7² + 4.8²)
		// ≈ 5.51 inches.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		showString = showString + " Screen inches : " + screenInches;

		Log.d(TAG, showString);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, aPosition + " " + aPrimaryItem + " " +">> onCreate");
	}

	public View toCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState, int rid) {
		Log.d(TAG, aPosition + " " + aPrimaryItem + " " +">> onCreateView +++ " + "savedInstanceState=("+ savedInstanceState+")");
		// The instance is not retained across configuration changes, so the fragment and its
		// fields are recreated.
		setRetainInstance(false);
		// Inflated without attaching to container; the caller hands the view back to the
		// framework.
		View view = inflater.inflate(rid, container, false);
		// The view is not attached yet, so getRootView() is the inflated view itself and _aq
		// addresses this layout.
		_aq = new MQuery(getActivity(),view.getRootView());
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, aPosition + " " + aPrimaryItem + " " +">> onActivityCreated");

		View dFragment = getActivity().findViewById(R.id.Detail_fragment);
		// True only when the activity has a Detail_fragment view that is currently visible.
		_dualPane = dFragment != null && dFragment.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, aPosition + " " + aPrimaryItem + " " +">> onStart");
 	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, aPosition + " " + aPrimaryItem + " " +">> onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, aPosition + " " + aPrimaryItem + " " +">> onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, aPosition + " " + aPrimaryItem + " " +">> onStop");
		// Leaving the screen pauses playback unless keep-on-audio is on; a null player is skipped.
		if(!VideoSettings.switchKeepOnAudio()) {
			if(BoxApp.Player()!=null) 
				BoxApp.Player().pause();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, aPosition + " " + aPrimaryItem + " " +">> onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, aPosition + " " + aPrimaryItem + " " +">> onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, aPosition + " " + aPrimaryItem + " " +">> onDetach");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, aPosition + " " + aPrimaryItem + " " +">> onSaveInstanceState ***");
	}

	/**
	 * This hook and the two below are empty in this class, for subclasses to override.
	 */
	public void becomePrimaryItem(boolean bFocus) {
	}

	public void toConfigurationChanged(Configuration newConfig) {
	}

	public void refreshAdapter() {
	}

	public void pushFragment(int viewId, android.support.v4.app.Fragment fmt,
			String transitionName) {
		// Replaces the content of container viewId with a fade and records the step under
		// transitionName, so Back restores the previous fragment; commit schedules the transaction
		// instead of running it at once.
		getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(transitionName)
				.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.replace(viewId, fmt).commit();
	}
	
	public void dialogConfirm(String title, String msg) {
		// A second call while a dialog is open is ignored.
		if (!dialogConfirmOn) {
			dialogConfirmOn = true;
			AlertDialog adialog = new AlertDialog.Builder(getActivity())
					.setIcon(android.R.drawable.ic_popup_reminder)
					.setTitle(title)
					.setMessage(msg)
					.setPositiveButton(R.string.Ok,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									// The flag is cleared only from the OK button.
									dialogConfirmOn = false;
						}}).create();
			adialog.show();
		}
	};
}
