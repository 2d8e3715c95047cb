/*
 * Forwards billing callbacks from the base observer to a PurchaseManager without keeping that
 * manager alive. Each of the four callbacks reads the weak reference and, if the manager has been
 * collected, drops the event; otherwise it passes the same arguments through unchanged. Only the
 * purchase-response callback logs, and only when verbose logging is on.
 */
package com.jalvedex.support;

import android.content.Context;

import com.jalvedex.billing.BillingService;

import java.lang.ref.WeakReference;

final class BillingObserverAdapter extends BillingObserver {
    /**
     * Held weakly so that this observer, which the manager creates and keeps, does not by itself
     * keep the manager reachable.
     */
    private WeakReference managerRef;

    public BillingObserverAdapter(Context context, PurchaseManager purchaseManager) {
        super(context);
        this.managerRef = new WeakReference(purchaseManager);
    }

    @Override
    public final void onBillingSupported(boolean supported,
                                         String itemType) {
        if (this.managerRef.get() != null)
            ((PurchaseManager) this.managerRef.get()).onBillingSupported(supported, itemType);
    }

    @Override
    public final void onPurchaseStateChange(
            PurchaseState state, String orderId,
            String itemId, long time) {
        if (this.managerRef.get() != null)
            ((PurchaseManager) this.managerRef.get()).onPurchaseStateChange(state, orderId, itemId, time);
    }

    @Override
    public final void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                                                BillingResponseCode responseCode) {
        if (Logger.verbose) {
            Logger.d("onRequestPurchaseResponse %s, %s", new Object[]{request,
                    responseCode});
        }
        if (this.managerRef.get() != null)
            ((PurchaseManager) this.managerRef.get()).onRequestPurchaseResponse(request, responseCode);
    }

    @Override
    public final void onRestoreTransactionsResponse(
            BillingService.RestoreTransactions request,
            BillingResponseCode responseCode) {
        if (this.managerRef.get() != null)
            ((PurchaseManager) this.managerRef.get()).onRestoreTransactionsResponse(request, responseCode);
    }
}
