package com.calravia.tubepack.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.calravia.tubepack.BoxApp;
import com.calravia.tubepack.R;

public class AppUtility {

	public static String appName() {
		return BoxApp.get(R.string.app_name);
	}

	/**
	 * The manifest's versionName, or "" when the package can't be read.
	 */
	public static String appVersionNumber() {
		Context c = BoxApp.Context();
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static void setFullscreen(Activity activity, boolean fullscreen) {
		if (fullscreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Sets width and height in pixels (or MATCH_PARENT / WRAP_CONTENT), keeping the layout
	 * params' other fields such as margins and gravity.
	 */
	public static void setSize(View view, int width, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(width, height);
		} else {
			lp.width = width;
			lp.height = height;
		}
		view.setLayoutParams(lp);
	}
}
