/*
 * Runnable built by GameBridge.handleServerResponse; running it passes the stored response vector
 * to the bridge's handlerServerResponseInUIThread.
 */
package com.jalvedex.support;

import java.util.Vector;

final class ServerResponseDispatcher implements Runnable {
  private GameBridge bridge;
  private Vector response;

  ServerResponseDispatcher(GameBridge bridge, Vector response) {
    this.bridge = bridge;
    this.response = response;
  }

  public final void run() {
    this.bridge.handlerServerResponseInUIThread(this.response);
  }
}
