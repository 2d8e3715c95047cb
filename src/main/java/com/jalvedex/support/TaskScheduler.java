package com.jalvedex.support;

import java.util.TimerTask;
import java.util.concurrent.Future;

/**
 * Cancels pending work by its handle.
 */
public final class TaskScheduler {
  private TaskScheduler() {
  }

  /**
   * Cancels a pending TimerTask or Future so it does not run (a running Future is not
   * interrupted). Null, as ConnectionManager passes while it keeps no disconnect task, and other
   * objects are left alone.
   */
  public static void cancelTask(Object task) {
    // instanceof is false for null, so null does nothing. A TimerTask that is already running
    // finishes, and a repeating one does not run again.
    if (task instanceof TimerTask)
      ((TimerTask) task).cancel();
    else if (task instanceof Future)
      ((Future) task).cancel(false);
  }
}
