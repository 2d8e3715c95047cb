package com.jalvedex.support;

/**
 * Tells a connection delegate on the handler thread that the channel is up.
 */
final class ConnectionEstablishedTask
  implements Runnable
{
  private ConnectionDelegate delegate;

  ConnectionEstablishedTask(ConnectionDelegate delegate)
  {
    this.delegate = delegate;
  }

  @Override
  public final void run(){
    this.delegate.onConnectionEstablished();
  }
}
