// Stand-in for the Alipay payment service's interface (IAlixPay), which the Alipay
// app serves through a bound service.
package com.alipay.android.app;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAlixPay extends IInterface {
	/** A test call: a short status text from the service. */
	String test() throws RemoteException;

	/** Pays the order; the outcome also reaches the registered callback's payEnd. */
	String pay(String orderInfo) throws RemoteException;

	/** Registers the callback that hears the outcome and starts the service's screens. */
	void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

	/** Unregisters the callback. */
	void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;
}
