package com.jalvedex.support;

/**
 * Base of the data the screens show (card groups, chat cards, tab badges, the session's data
 * state): monitors registered here are told each time fireDataStateChanged is called.
 */
public abstract class DataSource {
  /**
   * Transient, so serializable cards do not carry their monitors along.
   */
  private transient ObjectList monitors;

  public synchronized void registerMonitor(WebViewClientListener monitor) {
    if (monitor != null) {
      // Made on first use; being transient, it is null again after deserialization.
      if (monitors == null)
        monitors = new ObjectList(4);
      // A monitor registered twice is still told only once.
      if (!monitors.contains(monitor))
        monitors.add(monitor);
    }
  }

  public synchronized void unregisterMonitor(WebViewClientListener monitor) {
    if (monitors != null)
      monitors.remove(monitor);
  }

  /**
   * Each monitor gets the session's data state. The monitors are called on the calling thread,
   * outside the lock, from a copy, so a monitor may unregister itself while being told.
   */
  public void fireDataStateChanged() {
    ObjectList copy = new ObjectList();
    synchronized (this) {
      if (monitors == null)
        return;
      copy.addAll(monitors);
    }
    for (int i = 0; i < copy.size(); i++) {
      WebViewClientListener monitor = (WebViewClientListener) copy.get(i);
      // A monitor registering during this loop is not told until the next call.
      if (monitor != null)
        monitor.onDataStateChanged(AppServices.dataState);
    }
  }
}
