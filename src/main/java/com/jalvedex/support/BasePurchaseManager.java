package com.jalvedex.support;

import android.content.Context;

import com.jalvedex.purchase.PPYPayment;

import java.util.ArrayList;
import java.util.Vector;

/**
 * What the library asks of store billing (in-app purchases through the store's billing
 * service); BillingHelper.getBilling() holds the PurchaseManager that does it.
 */
public abstract class BasePurchaseManager {
	/** Whether the store takes purchases (in-app items or subscriptions). */
	public abstract boolean billingSupported();

	/** Whether the store also takes subscriptions (billing API 2). */
	public abstract boolean billingV2Supported();

	/** Asks the store again whether billing is supported. */
	public abstract boolean checkSupport();

	/** Drops the observers and pending payments, unbinds the store and closes the database. */
	public abstract void clean();

	/** The store's item id for the server's raw item id, or null. */
	public abstract String getItemId(String rawItemid);

	public abstract BillingObserver getObserver();

	/** Opens the user's purchase database and resends the purchases the server has not checked. */
	public abstract void initPurchaseDB(int id);

	/** Buys the default item; obj (a page's controller) hears the outcome. */
	public abstract void purchase(Context context, Object obj);

	public abstract void purchase(Context context, Object obj, String itemId);

	/** Buys the item, as a subscription when type is true. */
	public abstract void purchase(Context context, Object obj, String itemId, boolean type);

	public abstract void register(Object obj);

	public abstract void unregister(Object obj);

	/** Asks the server for the item ids (command 502) unless they are known. */
	public abstract void sendItemsRequest();

	/** The server's item ids: [cmd, rawId, itemId, rawId, itemId...]. */
	public abstract void setItems(Vector items);

	/** The papaya payment to finish once the item is bought. */
	public abstract void setPurchaseDetail(String itemId, PPYPayment payment);

	/** Sends the store's signed purchase data and signature to the server for checking. */
	public abstract void verifyPurchases(String purchaseState, String data, ArrayList orderIds);
}
