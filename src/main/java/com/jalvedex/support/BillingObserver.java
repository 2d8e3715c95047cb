package com.jalvedex.support;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalvedex.billing.BillingService;

/**
 * Hears the store billing service's answers (BillingService reports to the observer of
 * BillingHelper.getBilling()) and starts the store's purchase screen from its context.
 */
public abstract class BillingObserver {
	private final Context context;

	public BillingObserver(Context context) {
		this.context = context;
	}

	public abstract void onBillingSupported(boolean supported, String itemType);

	public abstract void onPurchaseStateChange(PurchaseState state, String orderId, String itemId,
			long time);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			BillingResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			BillingResponseCode responseCode);

	/**
	 * Starts the store's purchase screen that the billing service handed back.
	 */
	public final void startBuyPageActivity(PendingIntent pendingIntent) {
		try {
			pendingIntent.send(context, 0, new Intent());
		} catch (PendingIntent.CanceledException e) {
			Logger.e(e, "Failed to start the purchase screen");
		}
	}
}
