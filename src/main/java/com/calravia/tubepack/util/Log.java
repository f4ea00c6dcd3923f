package com.calravia.tubepack.util;

/**
 * Simple utility class that safely handles checking whether logging is enabled before making potentially expensive calls to the Android Log class.
 */
public class Log {
	/**
	 * A compile-time constant; while false every call below is a no-op and its argument strings
	 * are still built.
	 */
	public static final boolean LOG = false;

	public static void i(String tag, String string) {
		if (LOG) {
			android.util.Log.i(tag, string);
		}
	}

	public static void e(String tag, String string) {
		if (LOG) {
			android.util.Log.e(tag, string);
		}
	}

	public static void d(String tag, String string) {
		if (LOG) {
			android.util.Log.d(tag, string);
		}
	}

	public static void v(String tag, String string) {
		if (LOG) {
			android.util.Log.v(tag, string);
		}
	}

	public static void w(String tag, String string) {
		if (LOG) {
			android.util.Log.w(tag, string);
		}
	}

}
