/*
 * STAND-IN for the store's in-app billing (premium-features purchases), which cannot be had here.
 * Billing is not available: every purchase answers RESULT_BILLING_UNAVAILABLE and nothing is
 * owned. Only tests, from code in this package, may put an item among the owned ones.
 */
package com.valnorel.android.billing.v3;

import java.util.HashSet;
import java.util.Set;

public final class BillingService {

	/** Result codes as the store's billing answers them. */
	public static final int RESULT_OK = 0;
	public static final int RESULT_SERVICE_UNAVAILABLE = 2;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;

	private static final BillingService instance = new BillingService();

	/** Items owned; filled only by tests. */
	final Set<String> owned = new HashSet<String>();

	private BillingService() {
	}

	public static BillingService getInstance() {
		return instance;
	}

	public synchronized boolean isPurchased(String sku) {
		return owned.contains(sku);
	}

	/** Asks to buy the item: an owned one answers so, any other finds billing unavailable. */
	public synchronized int purchase(String sku) {
		return owned.contains(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_BILLING_UNAVAILABLE;
	}
}
