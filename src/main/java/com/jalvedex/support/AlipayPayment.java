/*
 * Runs one payment at a time through a bound remote service. pay marks the object busy, binds
 * through PayServiceConnection when no service is held yet, and starts a PayTask thread. The task
 * waits on the shared lock until the connection stores the service and notifies. It then passes
 * PayCallback and the order info to the service, clears busy and unbinds. PayCallback writes the
 * outcome to the static paySuccess, and it uses the activity that only the three-argument pay
 * sets.
 */
package com.jalvedex.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.a.a.a.a_2;
import com.a.a.a.d;

public final class AlipayPayment {
	public static boolean paySuccess;
	Integer lock = Integer.valueOf(0);
	a_2 service = null;
	boolean busy = false;
	Activity activity = null;
	ServiceConnection serviceConnection = new PayServiceConnection(this);
	d callback = new PayCallback(this);

	/**
	 * Returns false and does nothing while an earlier PayTask has not cleared busy. True only
	 * means that a task was started, not that the payment succeeded.
	 */
	public final boolean pay(String orderInfo, Context contexts) {
		if (this.busy) {
			return false;
		}
		this.busy = true;
		if (this.service == null) {
			// the Alipay app's service (its interface name); a service intent names the app's package
			Intent intent = new Intent("com.alipay.android.app.IAlixPay");
			intent.setPackage("com.alipay.android.app");
			contexts.bindService(intent, this.serviceConnection, 1);
		}
		new Thread(new PayTask(this, orderInfo, contexts)).start();
		return true;
	}

	public final boolean pay(String orderInfo, Context context, Activity activity) {
		this.activity = activity;
		return pay(orderInfo, context);
	}

	public final void test() {
		try {
			this.service.a();
		} catch (RemoteException r) {

		}
	}

	static final class PayTask implements Runnable {
		private AlipayPayment owner;
		private String action;
		private Context context;


		PayTask(AlipayPayment owner, String orderInfo, Context context) {
			this.owner = owner;
			this.action = orderInfo;
			this.context = context;
		}

		@Override
		public void run() {
			try {
				// Waits until the pay service is bound
				synchronized (this.owner.lock) {
					// The wait is skipped when the service is already set, either from an earlier
					// bind or because the connection arrived before this check.
					if (this.owner.service == null) {
						this.owner.lock.wait();
					}
				}
				this.owner.service.a(this.owner.callback);
				this.owner.service.a(action);
				this.owner.busy = false;
				this.owner.service.b(this.owner.callback);
				this.context.unbindService(this.owner.serviceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
