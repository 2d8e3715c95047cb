package com.jalvedex.payment;

import android.app.Activity;

import com.jalvedex.support.Logger;
import com.jalvedex.web.WebViewController;

/**
 * Zong (mobile carrier billing) without the Zong library: SUPPORT_ZONG is false, so pages offer
 * no Zong payment, and a start that comes anyway is only logged.
 */
public class ZongWrapperBase {
	/**
	 * Pages read this before offering Zong. It is not final, so it can change at run time.
	 */
	public static boolean SUPPORT_ZONG = false;

	/**
	 * Starts a Zong payment for the page's parameters.
	 */
	public static void preStartZong(Activity activity, WebViewController controller, String param) {
		Logger.missedFeature("Zong payment " + param);
	}
}
