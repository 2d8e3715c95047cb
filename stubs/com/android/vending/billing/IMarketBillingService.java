// Stand-in for the store's in-app billing service interface (IMarketBillingService, billing
// API 1 and 2). Stub.asInterface hands back the service a test has bound itself (a subclass of
// Stub); otherwise there is no store here, and the stand-in's answer is used: a purchase request
// is answered RESULT_USER_CANCELED (1), every other request RESULT_BILLING_UNAVAILABLE (3).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {
	/** Sends one request (BILLING_REQUEST names it) and returns the service's synchronous answer. */
	Bundle sendBillingRequest(Bundle request) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind the binder. */
		public static IMarketBillingService asInterface(IBinder binder) {
			// A null or remote binder gets the no-store answer; generated AIDL gives null or a
			// proxy.
			if (binder != null) {
				IInterface local = binder.queryLocalInterface(DESCRIPTOR);
				if (local instanceof IMarketBillingService)
					return (IMarketBillingService) local;
			}
			return new NoStore();
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/** The answer without a store: purchases are cancelled, billing is unavailable. */
		private static final class NoStore extends Stub {
			@Override
			public Bundle sendBillingRequest(Bundle request) {
				Bundle response = new Bundle();
				response.putInt("RESPONSE_CODE",
						"REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST")) ? 1 : 3);
				return response;
			}
		}
	}
}
