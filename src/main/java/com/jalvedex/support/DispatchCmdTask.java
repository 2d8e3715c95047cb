package com.jalvedex.support;

import java.util.Vector;

/**
 * Hands a channel command to its handler on the handler thread.
 */
final class DispatchCmdTask
  implements Runnable
{
  private ServerResponseHandler handler;
  private Vector params;

  DispatchCmdTask(ServerResponseHandler handler, Vector params)
  {
    this.handler = handler;
    this.params = params;
  }

  @Override
  public final void run(){
    // The params vector goes to the handler as given, not copied.
    this.handler.handleServerResponse(this.params);
  }
}
