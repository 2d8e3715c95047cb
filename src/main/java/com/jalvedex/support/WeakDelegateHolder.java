/*
 * Holds a delegate through a weak reference, so the holder does not keep it alive; getDelegate
 * returns null once it is collected or cleared.
 */
package com.jalvedex.support;

import java.lang.ref.WeakReference;

public class WeakDelegateHolder {
  private WeakReference delegateRef;

  public Object getDelegate() {
    if (delegateRef == null) return null;
    return delegateRef.get();
  }

  public void setDelegate(Object delegate) {
    if (delegate == null) {
      delegateRef = null;
    } else {
      delegateRef = new WeakReference(delegate);
    }
  }
}
