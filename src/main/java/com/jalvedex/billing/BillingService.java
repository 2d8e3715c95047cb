package com.jalvedex.billing;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.jalvedex.support.BillingHelper;
import com.jalvedex.support.BillingObserver;
import com.jalvedex.support.BillingResponseCode;
import com.jalvedex.support.Logger;
import com.jalvedex.support.PurchaseConstants;
import com.jalvedex.support.PurchaseState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Talks to the store's in-app billing service (billing API 2): binds it, asks whether billing is
 * supported, starts purchases and handles the store's broadcasts (BillingReceiver) about them.
 * The answers go to the observer of BillingHelper.getBilling(). Requests made before the service
 * is bound wait for it.
 */
public class BillingService implements ServiceConnection {
	private final Context context;
	private IMarketBillingService service;
	/**
	 * Requests waiting for the bind. They run in the order they were added once onServiceConnected
	 * sets the service.
	 */
	private final LinkedList pendingRequests = new LinkedList();
	/** The purchases the store has started, by request id, until its RESPONSE_CODE broadcast. */
	private static final HashMap sentRequests = new HashMap();

	public BillingService(Context context) {
		this.context = context;
	}

	/**
	 * Asks whether the store takes items of the type ("inapp" or "subs"); the observer's
	 * onBillingSupported hears the answer. False when the store could not be reached.
	 */
	public boolean checkBillingSupported(String itemType) {
		return new CheckBillingSupported(itemType).runRequest();
	}

	/**
	 * Starts the store's purchase of the item; a refusal reaches the observer's
	 * onRequestPurchaseResponse. False when the store could not be reached.
	 */
	public boolean requestPurchase(String itemId, String itemType) {
		return new RequestPurchase(itemId, itemType).runRequest();
	}

	/**
	 * One of the store's broadcasts: a purchase's answer (RESPONSE_CODE), a notification to ask
	 * about (IN_APP_NOTIFY), or the orders that the notifications told of (PURCHASE_STATE_CHANGED).
	 */
	public void handleCommand(Intent intent) {
		String action = intent.getAction();
		if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			// A missing id (-1) or an unknown id finds nothing and is ignored. Removing the entry
			// means each response is handled only once.
			BillingRequest request = (BillingRequest) sentRequests.remove(Long.valueOf(intent.getLongExtra("request_id", -1L)));
			if (request != null)
				request.responseCodeReceived(BillingResponseCode.valueOf(intent.getIntExtra("response_code", -1)));
		} else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
			// Asks about the one notification this broadcast carries, with a fresh request.
			new GetPurchaseInformation(new String[] { intent.getStringExtra("notification_id") }).runRequest();
		} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			purchaseStateChanged(intent.getStringExtra("inapp_signed_data"), intent.getStringExtra("inapp_signature"));
		}
	}

	/**
	 * Has the server check the signed orders, tells the observer of each and confirms their
	 * notifications to the store.
	 */
	private void purchaseStateChanged(String signedData, String signature) {
		ArrayList orderIds = new ArrayList();
		ArrayList notifyIds = new ArrayList();
		try {
			// A malformed order stops the whole batch before verification and confirmation.
			// Observers may already have been told about earlier orders in the batch.
			JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				orderIds.add(order.getString("orderId"));
				if (order.has("notificationId"))
					notifyIds.add(order.getString("notificationId"));
				observer().onPurchaseStateChange(PurchaseState.valueOf(order.getInt("purchaseState")),
						order.getString("orderId"), order.getString("productId"),
						Long.parseLong(order.optString("purchaseTime", "0")));
			}
		} catch (JSONException e) {
			Logger.e(e, "Failed to read the purchase state");
			return;
		}
		// Runs only after every order has been passed to the observer, with all the order ids.
		BillingHelper.getBilling().verifyPurchases(signedData, signature, orderIds);
		if (!notifyIds.isEmpty())
			new ConfirmNotifications((String[]) notifyIds.toArray(new String[notifyIds.size()])).runRequest();
	}

	public void unbind() {
		try {
			context.unbindService(this);
		} catch (IllegalArgumentException e) {
			// never bound
		}
		// Cleared in either case, so the next request binds again.
		service = null;
	}

	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = IMarketBillingService.Stub.asInterface(binder);
		while (!pendingRequests.isEmpty())
			((BillingRequest) pendingRequests.removeFirst()).run();
	}

	public void onServiceDisconnected(ComponentName name) {
		// The next runRequest binds again.
		service = null;
	}

	private boolean bindToMarketBillingService() {
		try {
			Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
			// Limits the bind to the store's package. Implicit service intents are refused on
			// newer Android releases.
			intent.setPackage("com.android.vending");
			return context.bindService(intent, this, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Logger.e(e, "Not allowed to bind the billing service");
			return false;
		}
	}

	private static BillingObserver observer() {
		return BillingHelper.getBilling().getObserver();
	}

	/**
	 * One request to the billing service: sent at once when the service is bound, otherwise after
	 * binding.
	 */
	abstract class BillingRequest {
		final boolean runRequest() {
			// Returns true when the request was sent or queued. It returns false only when binding
			// failed, after that failure has been passed to responseCodeReceived.
			if (service != null) {
				run();
				return true;
			}
			if (bindToMarketBillingService()) {
				// Waits here for onServiceConnected, which runs it.
				pendingRequests.add(this);
				return true;
			}
			responseCodeReceived(BillingResponseCode.RESULT_SERVICE_UNAVAILABLE);
			return false;
		}

		final void run() {
			try {
				Bundle response = service.sendBillingRequest(makeRequestBundle());
				received(response);
			} catch (RemoteException e) {
				Logger.e(e, "Billing request failed");
				// Dropping the service makes the next request bind again.
				service = null;
				responseCodeReceived(BillingResponseCode.RESULT_SERVICE_UNAVAILABLE);
			}
		}

		final Bundle makeRequestBundle(String method) {
			Bundle request = new Bundle();
			request.putString("BILLING_REQUEST", method);
			// Every request declares billing API version 2.
			request.putInt("API_VERSION", 2);
			request.putString("PACKAGE_NAME", context.getPackageName());
			return request;
		}

		abstract Bundle makeRequestBundle();

		/** The service's synchronous answer. */
		void received(Bundle response) {
			// By default only the synchronous code matters. RequestPurchase overrides this to
			// start the buy page.
			responseCodeReceived(BillingResponseCode.valueOf(response.getInt("RESPONSE_CODE")));
		}

		abstract void responseCodeReceived(BillingResponseCode responseCode);
	}

	final class CheckBillingSupported extends BillingRequest {
		private final String itemType;

		CheckBillingSupported(String itemType) {
			this.itemType = itemType;
		}

		Bundle makeRequestBundle() {
			Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
			request.putString("ITEM_TYPE", itemType);
			return request;
		}

		void responseCodeReceived(BillingResponseCode responseCode) {
			// Only RESULT_OK counts as supported.
			observer().onBillingSupported(responseCode == BillingResponseCode.RESULT_OK, itemType);
		}
	}

	/**
	 * A purchase: the service answers with the store's purchase screen, which is started; the
	 * purchase's outcome then comes from the store.
	 */
	public final class RequestPurchase extends BillingRequest {
		public final String itemId;
		public final String itemType;

		RequestPurchase(String itemId, String itemType) {
			this.itemId = itemId;
			this.itemType = itemType;
		}

		Bundle makeRequestBundle() {
			Bundle request = makeRequestBundle("REQUEST_PURCHASE");
			request.putString("ITEM_ID", itemId);
			request.putString("ITEM_TYPE", itemType);
			return request;
		}

		void received(Bundle response) {
			BillingResponseCode responseCode = BillingResponseCode.valueOf(response.getInt("RESPONSE_CODE"));
			PendingIntent purchaseIntent = response.getParcelable("PURCHASE_INTENT");
			// Needs both RESULT_OK and an intent. Otherwise the code goes straight to the
			// observer.
			if (responseCode == BillingResponseCode.RESULT_OK && purchaseIntent != null) {
				// Stored before the buy page starts, so the later RESPONSE_CODE broadcast finds
				// this request. A missing id gives -1.
				PurchaseConstants.lastRequestId = response.getLong("REQUEST_ID", -1L);
				sentRequests.put(Long.valueOf(PurchaseConstants.lastRequestId), this);
				observer().startBuyPageActivity(purchaseIntent);
			} else {
				responseCodeReceived(responseCode);
			}
		}

		void responseCodeReceived(BillingResponseCode responseCode) {
			observer().onRequestPurchaseResponse(this, responseCode);
		}

		public String toString() {
			return "RequestPurchase{" + itemId + ", " + itemType + "}";
		}
	}

	/**
	 * Asks the store for the orders that its notifications told of; they come in a
	 * PURCHASE_STATE_CHANGED broadcast.
	 */
	final class GetPurchaseInformation extends BillingRequest {
		/**
		 * Creation time in milliseconds, fixed for the life of the request.
		 */
		private final long nonce = System.currentTimeMillis();
		private final String[] notifyIds;

		GetPurchaseInformation(String[] notifyIds) {
			this.notifyIds = notifyIds;
		}

		Bundle makeRequestBundle() {
			Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
			request.putLong("NONCE", nonce);
			request.putStringArray("NOTIFY_IDS", notifyIds);
			return request;
		}

		void responseCodeReceived(BillingResponseCode responseCode) {
			unbind(); // the receiver's one request is done
		}
	}

	/**
	 * Tells the store that the orders of its notifications have been handled.
	 */
	final class ConfirmNotifications extends BillingRequest {
		private final String[] notifyIds;

		ConfirmNotifications(String[] notifyIds) {
			this.notifyIds = notifyIds;
		}

		Bundle makeRequestBundle() {
			Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
			request.putStringArray("NOTIFY_IDS", notifyIds);
			return request;
		}

		void responseCodeReceived(BillingResponseCode responseCode) {
			unbind(); // the receiver's one request is done
		}
	}

	/**
	 * Asks the store to send again the state of every item the user has bought.
	 */
	public final class RestoreTransactions extends BillingRequest {
		/**
		 * Creation time in milliseconds, fixed for the life of the request.
		 */
		private final long nonce = System.currentTimeMillis();

		Bundle makeRequestBundle() {
			Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
			request.putLong("NONCE", nonce);
			return request;
		}

		void responseCodeReceived(BillingResponseCode responseCode) {
			// The observer hears only the synchronous code; the restored items arrive as
			// PURCHASE_STATE_CHANGED broadcasts.
			observer().onRestoreTransactionsResponse(this, responseCode);
		}
	}
}
