package com.jalvedex.support;

/**
 * A monitor of a DataSource: told each time the source's data changes. The answer is not used by
 * the sources.
 */
public interface WebViewClientListener {
  /**
   * state is the source's data state after the change.
   */
  boolean onDataStateChanged(DataState state);
}
