// Stand-in for the Alipay payment service's stub (shrunk names). a(IBinder) hands back the
// service a test has bound itself (a subclass of this stub); otherwise no Alipay is installed,
// and the stand-in's answer is used: every order ends not paid.
package com.a.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

public abstract class b extends Binder implements a_2 {
	private static final String DESCRIPTOR = "com.a.a.a.a_2";

	public b() {
		attachInterface(this, DESCRIPTOR);
	}

	/** The service behind the binder. */
	public static a_2 a(IBinder binder) {
		if (binder != null) {
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof a_2)
				return (a_2) local;
		}
		return new NotPaid();
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/** The answer without an Alipay app: each order ends not paid. */
	private static final class NotPaid extends b {
		private static final String RESULT = "not paid: no Alipay service";
		private d callback;

		@Override
		public String a() {
			return RESULT;
		}

		@Override
		public String a(String orderInfo) throws RemoteException {
			Log.i("Alipay", RESULT + ": " + orderInfo);
			if (callback != null)
				callback.payEnd(false, RESULT);
			return RESULT;
		}

		@Override
		public void a(d callback) {
			this.callback = callback;
		}

		@Override
		public void b(d callback) {
			if (this.callback == callback)
				this.callback = null;
		}
	}
}
