package com.jalvedex.view;

/**
 * An adapter that can stop refreshing its list while its screen is not shown: while paused, data
 * changes are not passed on to the list; unpausing refreshes it once.
 */
public interface PausableAdapter {

  /**
   * Whether data changes are being held back from the list.
   */
  boolean isPaused();

  void setPaused(boolean paused);
}
