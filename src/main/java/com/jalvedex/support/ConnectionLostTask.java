package com.jalvedex.support;

/**
 * Tells a connection delegate on the handler thread that the channel went down.
 */
final class ConnectionLostTask
  implements Runnable
{
  private ConnectionDelegate delegate;

  ConnectionLostTask(ConnectionDelegate delegate)
  {
    this.delegate = delegate;
  }

  @Override
  public final void run(){
    this.delegate.onConnectionLost();
  }
}
