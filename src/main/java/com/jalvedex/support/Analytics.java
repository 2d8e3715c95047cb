package com.jalvedex.support;

import android.content.Context;

/**
 * The SDK's analytics tracker. There is no analytics back end in this build: page views and events
 * are written to the log, each tagged with the tracker accounts the server has set (payload 7: the
 * SDK's account and the game's).
 */
public final class Analytics {
	private static String packageName;
	private static String trackerId;
	private static String gameTrackerId;

	private Analytics() {
	}

	/**
	 * Tags the hits with the app's package; hits tracked before this stay as they are.
	 */
	public static synchronized void initialize(Context context) {
		// Only the package is set here; both tracker ids come later from the server through the
		// reset methods.
		packageName = context.getPackageName();
	}

	public static synchronized void resetGameTracker(String accountId) {
		gameTrackerId = accountId;
	}

	public static synchronized void resetTracker(String accountId) {
		trackerId = accountId;
	}

	public static synchronized void trackEvent(String category, String action, String label, int value) {
		record(StringUtils.format("event %s/%s/%s/%d", category, action, label, value));
	}

	public static synchronized void trackPageView(String page) {
		record("page " + page);
	}

	/**
	 * Called only from synchronized methods, so the three fields are read under the class lock.
	 */
	private static void record(String hit) {
		Logger.d("analytics [%s|%s|%s] %s", packageName, trackerId, gameTrackerId, hit);
	}
}
