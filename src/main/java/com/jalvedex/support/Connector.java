/*
 * Base for transports. It holds the connection state and a listener, and setState reports each
 * change to that listener if the listener is still reachable. getConnecter ignores its type and
 * returns a SocketConnector.
 */
package com.jalvedex.support;

import java.lang.ref.WeakReference;

public abstract class Connector
{
    protected int state = 0;
    /**
     * Held weakly, so the connector does not keep the listener alive.
     */
    private WeakReference connectionListener;

    public static Connector getConnecter(int type, ConnectionListener listener) {
      return new SocketConnector(listener);
    }

    public Connector(ConnectionListener listener) {
      this.connectionListener = new WeakReference(listener);
    }

    public abstract void close();

    public abstract void connect(String host, int port);

    public abstract byte[] recv();

    public abstract boolean send(Object object);

    public void setState(int newState) {
      int oldState = this.state;
      this.state = newState;
      ConnectionListener listener = this.connectionListener == null ? null : (ConnectionListener)this.connectionListener.get();
      if (listener != null)
        listener.onConnectionStateUpdated(oldState, newState);
    }

    public abstract int state();
  }
