package com.android.vending;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's in-app billing service, which can't be reached here. It answers
 * as the store does for a user who has paid nothing: no item is owned, and a purchase is never
 * completed. Only a test's own call to setOwned makes an item owned.
 */
public class AppStore {
	private static final Set<String> owned = new HashSet<String>();

	/**
	 * Whether the user owns the item with this sku.
	 */
	public static synchronized boolean isOwned(String sku) {
		return owned.contains(sku);
	}

	/**
	 * Asks the store to buy the item; the stand-in never charges, so it returns false and nothing
	 * becomes owned.
	 */
	public static boolean buy(String sku) {
		return false;
	}

	/**
	 * For tests only: what the store would record after a real purchase or refund.
	 */
	public static synchronized void setOwned(String sku, boolean isOwned) {
		if (isOwned)
			owned.add(sku);
		else
			owned.remove(sku);
	}
}
