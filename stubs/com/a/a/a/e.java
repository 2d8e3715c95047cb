// Stand-in for the stub of the Alipay service's callback interface (shrunk names): the caller's
// callback extends it and implements d's methods.
package com.a.a.a;

import android.os.Binder;
import android.os.IBinder;

public abstract class e extends Binder implements d {
	public e() {
		attachInterface(this, "com.a.a.a.d");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
