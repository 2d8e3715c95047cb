package com.jalvedex.support;

import java.util.Vector;

/**
 * Handles the message channel commands it is registered for with ConnectionManager.registerCmds.
 * The vector is the whole command: index 0 holds the command number, the arguments follow.
 */
public interface ServerResponseHandler {
  /**
   * Called for each received command whose number this handler registered; response.get(0) holds
   * that number.
   */
  void handleServerResponse(Vector response);
}
