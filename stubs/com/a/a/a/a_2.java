// Stand-in for the Alipay payment service's interface (IAlixPay, shrunk names), which the Alipay
// app serves through a bound service.
package com.a.a.a;

import android.os.IInterface;
import android.os.RemoteException;

public interface a_2 extends IInterface {
	/** A test call: a short status text from the service. */
	String a() throws RemoteException;

	/** Pays the order; the outcome also reaches the registered callback's payEnd. */
	String a(String orderInfo) throws RemoteException;

	/** Registers the callback that hears the outcome and starts the service's screens. */
	void a(d callback) throws RemoteException;

	/** Unregisters the callback. */
	void b(d callback) throws RemoteException;
}
