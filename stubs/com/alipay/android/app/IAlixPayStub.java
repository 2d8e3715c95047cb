// Stand-in for the Alipay payment service's stub. asInterface hands back the
// service a test has bound itself (a subclass of this stub); otherwise no Alipay is installed,
// and the stand-in's answer is used: every order ends not paid.
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

public abstract class IAlixPayStub extends Binder implements IAlixPay {
	private static final String DESCRIPTOR = "com.alipay.android.app.IAlixPay";

	public IAlixPayStub() {
		attachInterface(this, DESCRIPTOR);
	}

	/** The service behind the binder. */
	public static IAlixPay asInterface(IBinder binder) {
		if (binder != null) {
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IAlixPay)
				return (IAlixPay) local;
		}
		return new NotPaid();
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/** The answer without an Alipay app: each order ends not paid. */
	private static final class NotPaid extends IAlixPayStub {
		private static final String RESULT = "not paid: no Alipay service";
		private IRemoteServiceCallback callback;

		@Override
		public String test() {
			return RESULT;
		}

		@Override
		public String pay(String orderInfo) throws RemoteException {
			Log.i("Alipay", RESULT + ": " + orderInfo);
			if (callback != null)
				callback.payEnd(false, RESULT);
			return RESULT;
		}

		@Override
		public void registerCallback(IRemoteServiceCallback callback) {
			this.callback = callback;
		}

		@Override
		public void unregisterCallback(IRemoteServiceCallback callback) {
			if (this.callback == callback)
				this.callback = null;
		}
	}
}
