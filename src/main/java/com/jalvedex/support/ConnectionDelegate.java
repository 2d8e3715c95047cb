package com.jalvedex.support;

/**
 * Told when the message channel is up (logged in) and when it goes down; registered with
 * ConnectionManager.addConnectionDelegate.
 */
public interface ConnectionDelegate {
  void onConnectionEstablished();

  void onConnectionLost();
}
