package com.jalvedex.support;

/**
 * Receives the signals a dialog raises (BaseDialog, AbstractLoginDialog registerSignalReceiver).
 */
public interface SignalHandler {
  /**
   * Called with each signal the dialog raises.
   */
  public void handleSignal(Signal signal);
}
