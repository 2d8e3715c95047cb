package com.jalvedex.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvedex.support.Logger;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.StringUtils;

/**
 * PayPal payments without the PayPal library. getInstance creates PaypalWrapper (which uses the
 * library) when that class is present, otherwise this base, which only logs that PayPal is not
 * available.
 */
public class PaypalWrapperBase {
	private static PaypalWrapperBase instance;

	/**
	 * Creates the wrapper at SDK start, so the PayPal library is set up before the first payment.
	 */
	public static void initialize(Context context) {
		// The instance is dropped here; the call only makes sure it exists early.
		getInstance();
	}

	/**
	 * Synchronized, so concurrent first calls create a single wrapper. It is then kept for the
	 * life of the process.
	 */
	public static synchronized PaypalWrapperBase getInstance() {
		// Falls back to this base class when PaywallWrapper cannot be created.
		if (instance == null)
			instance = (PaypalWrapperBase) StringUtils.newSubClassInstance(
					"com.jalvedex.payment.PaypalWrapper", PaypalWrapperBase.class.getName());
		return instance;
	}

	/**
	 * The checkout button for the activity; null without PayPal.
	 */
	public View getPaymentButton(Activity activity, int mark, int mark1) {
		Logger.missedFeature("PayPal checkout button");
		return null;
	}

	public void hideButton(View view) {
		Logger.missedFeature("PayPal checkout button");
	}

	/**
	 * Handles the result of the PayPal screen (request code 8).
	 */
	public void onActivityFinished(int resultCode, Intent data, Activity activity) {
		Logger.missedFeature("PayPal result " + resultCode);
	}

	public void showCheckoutButton(PapayaWebView webView, int mark, int left, int top,
			String description) {
		Logger.missedFeature("PayPal checkout button");
	}

	public void showPayment(Activity context, float amount, String currency) {
		Logger.missedFeature("PayPal payment of " + amount + " " + currency);
	}
}
