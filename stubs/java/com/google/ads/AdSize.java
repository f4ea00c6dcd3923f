package com.google.ads;

/**
 * Stand-in for the ad SDK's banner size: only the one the app asks for, a full-width banner
 * 50 dp high.
 */
public class AdSize {
	/**
	 * Fixed at 50 dp here, unlike the ad SDK's smart banner, which is 32, 50 or 90 dp high
	 * depending on screen height.
	 */
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int height;

	AdSize(int height) {
		this.height = height;
	}
}
