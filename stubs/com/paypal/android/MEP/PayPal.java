// Stand-in for the PayPal payment library's entry object: set up once with the
// app id, it makes checkout buttons. Payments themselves go through PayPalActivity.
package com.paypal.android.MEP;

import android.app.Activity;
import android.content.Context;

public final class PayPal {
	private static PayPal instance;

	private PayPal() {
	}

	/** The library, set up for the app id on the first call; later calls return the same one. */
	public static PayPal initWithAppID(Context context, String appId) {
		if (instance == null)
			instance = new PayPal();
		return instance;
	}

	/** Ends the set-up; the stand-in has nothing more to set up. */
	public void finishSetup() {
	}

	/** A checkout button of the given type for the activity. */
	public CheckoutButton getCheckoutButton(int type, Activity activity, int textType) {
		return new CheckoutButton(activity);
	}
}
