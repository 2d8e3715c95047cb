package com.jalvedex.support;

import android.content.Context;

import com.jalvedex.service.AppAccountManager;

/**
 * Sets up the device-service wrappers of com.jalvedex.service that hold a context, during the
 * SDK's background initialization. (AppManager is set up separately by Papaya.)
 */
public final class ServiceInitializer {
	/**
	 * Static use only; no instances are made.
	 */
	private ServiceInitializer() {
	}

	public static void initialize(Context context) {
		// AppAccountManager keeps this context for its later calls.
		AppAccountManager.initialize(context);
	}
}
