/*
 * Callback a connector uses to report each state change, old value first.
 */
package com.jalvedex.support;

public abstract interface ConnectionListener
{
  public abstract void onConnectionStateUpdated(int oldState, int newState);
}
