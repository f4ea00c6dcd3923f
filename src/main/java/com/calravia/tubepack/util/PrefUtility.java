package com.calravia.tubepack.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calravia.tubepack.BoxApp;
import com.calravia.tubepackplayer.BuildConfig;

/**
 * Static access to the app's default SharedPreferences; each put is applied at once.
 */
public class PrefUtility {
	static final String Key_RuntimeCount = "4556301827346615";

	static SharedPreferences Prefs() {
		return PreferenceManager.getDefaultSharedPreferences(BoxApp.Context());
	}

	public static boolean getBoolean(String key, boolean def) {
		return Prefs().getBoolean(key, def);
	}

	public static int getInt(String key, int def) {
		return Prefs().getInt(key, def);
	}

	public static String getString(String key, String def) {
		return Prefs().getString(key, def);
	}

	public static void put(String key, boolean value) {
		Prefs().edit().putBoolean(key, value).apply();
	}

	public static void put(String key, int value) {
		Prefs().edit().putInt(key, value).apply();
	}

	public static void put(String key, String value) {
		Prefs().edit().putString(key, value).apply();
	}

	public static boolean isTestDevice() {
		return BuildConfig.DEBUG;
	}

	/**
	 * Counts one more play; MediaBox calls it each time a track starts.
	 */
	public static void addRuntimeCount() {
		put(Key_RuntimeCount, getRuntimeCount() + 1);
	}

	public static int getRuntimeCount() {
		return getInt(Key_RuntimeCount, 0);
	}

	/**
	 * The free-trial rule lives in BoxApp.isValidRuntimeCount.
	 */
	public static boolean isValidRuntimeCount() {
		return BoxApp.self().isValidRuntimeCount();
	}
}
