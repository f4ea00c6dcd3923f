package com.calravia.tubepack.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calravia.tubepack.BoxApp;

import java.util.function.BooleanSupplier;

/**
 * What Android and the network do for the app under Robolectric: the work that finishes on AQuery's
 * own threads is waited for here, and the app's static state is reset after each test.
 */
public final class Host {
	private Host() {
	}

	/**
	 * Runs the main looper until done is true: AQuery does its network I/O on its own thread pool
	 * and posts the callback to the main looper, which in PAUSED mode only runs when the test
	 * thread idles it.
	 */
	public static void idleMainUntil(BooleanSupplier done) {
		long deadline = System.nanoTime() + 10_000L * 1_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > deadline) {
				throw new AssertionError("not done after 10 s");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Static state outlives a test in one sandbox: the database helper is released as at the app's
	 * end.
	 */
	public static void reset() {
		BoxApp.self().onTerminate();
	}
}
