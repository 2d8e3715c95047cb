package com.jalvedex.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's billing broadcasts (RESPONSE_CODE, IN_APP_NOTIFY, PURCHASE_STATE_CHANGED)
 * and hands each to a BillingService of the application, which may bind the store's service.
 */
public class BillingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Each broadcast gets its own service bound to the application context, because a
		// receiver's own context may not bind services.
		new BillingService(context.getApplicationContext()).handleCommand(intent);
	}
}
