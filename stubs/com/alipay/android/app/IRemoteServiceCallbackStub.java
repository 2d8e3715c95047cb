// Stand-in for the stub of the Alipay service's callback interface: the caller's callback
// extends it and implements IRemoteServiceCallback's methods.
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;

public abstract class IRemoteServiceCallbackStub extends Binder implements IRemoteServiceCallback {
	public IRemoteServiceCallbackStub() {
		attachInterface(this, "com.alipay.android.app.IRemoteServiceCallback");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
