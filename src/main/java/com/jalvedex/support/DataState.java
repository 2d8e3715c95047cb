package com.jalvedex.support;

/**
 * The session's data state (AppServices.dataState), the one every data source passes to its
 * monitors. The session's own monitors (the friends list, the web view controllers) register here.
 */
public final class DataState extends DataSource {

  /**
   * After a logout the web pages start over from their first page: with notify set the monitors
   * are told at once, so each web view controller reopens its start page when it has none.
   */
  public final void resetWebIndex(boolean notify) {
    // With notify false this call has no effect; with it set, every monitor of the session's data
    // state is told.
    if (notify)
      fireDataStateChanged();
  }
}
