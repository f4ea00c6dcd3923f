package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad SDK's banner view: no ad network is reached; it is a blank grey banner of
 * the asked height at the bottom of its frame, so an unpaid user's screen is laid out as it would
 * be.
 */
public class AdView extends RelativeLayout {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size.height,
				activity.getResources().getDisplayMetrics());
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
		setBackgroundColor(Color.LTGRAY);
	}

	/**
	 * Empty here, unlike the ad SDK, which fetches and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}

	public void stopLoading() {
	}

	public void destroy() {
	}
}
