package com.jalvedex.support;

/**
 * What a dialog asks its owner to do through SignalHandler: close, or refresh what it waits for.
 */
public enum Signal {
  /**
   * The owner closes the dialog.
   */
  CLOSE,
  /**
   * The owner reloads what the dialog waits for.
   */
  REFRESH
}
