package com.jalvedex.support;

import com.jalvedex.Papaya;

/**
 * Holds the library's store billing (a PurchaseManager), made on first use.
 */
public final class BillingHelper {
	private static BasePurchaseManager billing;

	private BillingHelper() {
	}

	public static synchronized BasePurchaseManager getBilling() {
		if (billing == null)
			billing = new PurchaseManager(Papaya.getApplicationContext());
		return billing;
	}
}
