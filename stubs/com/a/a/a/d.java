// Stand-in for the Alipay service's callback interface (IRemoteServiceCallback): the service
// reports the outcome and asks the caller to start its screens.
package com.a.a.a;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface d extends IInterface {
	/** Whether the service should hide its loading screen. */
	boolean isHideLoadingScreen() throws RemoteException;

	/** The payment has ended: paid or not, with the service's result text. */
	void payEnd(boolean success, String result) throws RemoteException;

	/** Asks the caller to start the service's activity. */
	void startActivity(String packageName, String className, int callingPid, Bundle bundle)
			throws RemoteException;
}
