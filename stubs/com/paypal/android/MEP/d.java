// Stand-in for the PayPal payment library's entry object (shrunk names): set up once with the
// app id, it makes checkout buttons. Payments themselves go through PayPalActivity.
package com.paypal.android.MEP;

import android.app.Activity;
import android.content.Context;

public final class d {
	private static d instance;

	private d() {
	}

	/** The library, set up for the app id on the first call; later calls return the same one. */
	public static d a(Context context, String appId) {
		if (instance == null)
			instance = new d();
		return instance;
	}

	/** Ends the set-up; the stand-in has nothing more to set up. */
	public void b() {
	}

	/** A checkout button of the given type for the activity. */
	public a_2 a(int type, Activity activity, int textType) {
		return new a_2(activity);
	}
}
