/*
 * PayTask passes this callback to the service calls. payEnd stores the outcome in the static
 * AlipayPayment.paySuccess. startActivity launches the named class through the owner's activity,
 * with a MAIN intent that carries CallingPid.
 */
package com.jalvedex.support;

import android.content.Intent;
import android.os.Bundle;

import com.a.a.a.e;

final class PayCallback extends e {
	private AlipayPayment owner;

	PayCallback(AlipayPayment owner) {
		this.owner = owner;
	}

	public final boolean isHideLoadingScreen() {
		return false;
	}

	public final void payEnd(boolean success, String result) {
		if (Logger.debugEnabled) {
			Logger.w("payend argo %s  arg1 = %s", Boolean.valueOf(success), result);
		}
		AlipayPayment.paySuccess = success;
	}

	public final void startActivity(String packageName, String className, int callingPid, Bundle bundle) {
		Intent intent = new Intent("android.intent.action.MAIN", null);
		// A null bundle is replaced, so CallingPid is always added.
		if (bundle == null) {
			bundle = new Bundle();
		}
		try {
			bundle.putInt("CallingPid", callingPid);
			intent.putExtras(bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClassName(packageName, className);
		this.owner.activity.startActivityForResult(intent, 17);
	}
}
