/*
 * Hands the binder to its AlipayPayment owner. On connect it stores the result of b.a(binder) as
 * the service under the shared lock and wakes a waiting PayTask; on disconnect it clears the
 * service.
 */
package com.jalvedex.support;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.a.a.a.b;

final class PayServiceConnection implements ServiceConnection {
	private AlipayPayment owner;

	PayServiceConnection(AlipayPayment owner) {
		this.owner = owner;
	}

	public final void onServiceConnected(ComponentName name, IBinder binder) {
		synchronized (this.owner.lock) {
			this.owner.service = b.a(binder);
			this.owner.lock.notify();
		}
	}

	public final void onServiceDisconnected(ComponentName name) {
		owner.service = null;
	}
}
