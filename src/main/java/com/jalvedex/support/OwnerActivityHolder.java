/*
 * Keeps the owning Activity behind a weak reference, so holding it does not keep the Activity
 * alive; the getter returns null after a null set or after collection.
 */
package com.jalvedex.support;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class OwnerActivityHolder {
	private WeakReference ownerRef;

	public Activity getOwnerActivity() {
		return (this.ownerRef == null ? null : ((Activity) this.ownerRef.get()));
	}

	public void setOwnerActivity(Activity ownerActivity) {
		if (ownerActivity == null)
			this.ownerRef = null;
		else
			this.ownerRef = new WeakReference(ownerActivity);
	}
}
