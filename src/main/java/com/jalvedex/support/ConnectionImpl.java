package com.jalvedex.support;

import android.graphics.Paint;

import com.jalvedex.Papaya;

import java.util.List;
import java.util.Vector;

/**
 * The message channel's link, owned by ConnectionManager: a thread connects to the channel server,
 * logs in with the session key, hands every received command to the manager and, after a loss,
 * connects again with a growing interval until the manager stops it.
 */
public final class ConnectionImpl
  implements ConnectionListener, Runnable
{
  public static final String HOST = "potp.gameservice.example";
  public static final int PORT = 8700;
  /**
   * The channel login, always the first command on a new link: [1, sessionKey, uid].
   */
  public static final int CMD_LOGIN = 1;
  /**
   * Waits between connection attempts: 1 s after a link that was up, doubled after each failed
   * attempt up to 32 s.
   */
  private static final int MIN_CONNECT_INTERVAL = 1000;
  private static final int MAX_CONNECT_INTERVAL = 32000;

  volatile boolean stopped = false;
  volatile Connector connector;
  Paint font = new Paint();
  String funFact;
  private final ConnectionManager manager;
  /**
   * Set once the login went out on the current link; commands are sent only while it is set, so
   * the login always comes first.
   */
  private volatile boolean loggedIn = false;
  private volatile int connectInterval = MIN_CONNECT_INTERVAL;

  public ConnectionImpl(ConnectionManager manager)
  {
    this.manager = manager;
    this.funFact = Papaya.getString("base_entry_wait");
  }

  private void dispatch(byte[] data)
  {
    try {
      Object packet = DataCodec.loads(data);
      if ((packet instanceof Vector) && (!((Vector)packet).isEmpty())) {
        Vector params = (Vector)packet;
        int cmd = StringUtils.intValue(params.get(0));
        if (!manager.dispatchCmd(cmd, params))
          Logger.w("no handler for command %d", Integer.valueOf(cmd));
      } else {
        Logger.w("unexpected packet %s", packet);
      }
    } catch (Exception e) {
      Logger.e(e, "Failed to dispatch a packet");
    }
  }

  /**
   * Line height of the font, from ascent to descent.
   */
  public final int fontgetHeight()
  {
    Paint.FontMetricsInt metrics = font.getFontMetricsInt();
    return metrics.descent - metrics.ascent;
  }

  public final int fontstringWidth(String text)
  {
    return (int)font.measureText(text);
  }

  public final boolean isConnected()
  {
    Connector link = connector;
    return loggedIn && (link != null) && (link.state() == 2);
  }

  private void login(Connector link)
  {
    UserSession session = UserSession.getInstance();
    Vector packet = new Vector(3);
    packet.add(Integer.valueOf(CMD_LOGIN));
    packet.add(session.getSessionKey());
    packet.add(Integer.valueOf(session.getUID()));
    link.send(packet);
    loggedIn = true;
  }

  /**
   * Called on the thread that changes the connector's state: reaching 2 (connected) logs in and
   * tells the delegates the channel is up; leaving 2 tells them it is lost.
   */
  @Override
  public final void onConnectionStateUpdated(int oldState, int newState)
  {
    if (newState == 2) {
      Connector link = connector;
      if ((!stopped) && (link != null)) {
        connectInterval = MIN_CONNECT_INTERVAL;
        login(link);
        manager.fireConnectionEstablished();
      }
    } else if ((oldState == 2) && (loggedIn)) {
      loggedIn = false;
      manager.fireConnectionLost();
    }
  }

  private static void pause(long millis)
  {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
    }
  }

  public final void resetConnectInterval()
  {
    connectInterval = MIN_CONNECT_INTERVAL;
  }

  @Override
  public final void run()
  {
    while (!stopped) {
      Connector link = Connector.getConnecter(0, this);
      connector = link;
      Logger.i("connecting to %s:%d", HOST, Integer.valueOf(PORT));
      link.connect(HOST, PORT);
      // recv() does not block: it returns null while no packet is waiting.
      while ((!stopped) && (link.state() == 2)) {
        byte[] data = link.recv();
        if (data == null)
          pause(50);
        else if (data.length > 0)
          dispatch(data);
      }
      if (stopped) {
        // close() may have run while the socket was still being opened
        link.close();
      } else {
        int interval = connectInterval;
        pause(interval);
        connectInterval = Math.min(interval * 2, MAX_CONNECT_INTERVAL);
      }
    }
  }

  public final void send(int cmd, Object... args)
  {
    Vector packet = new Vector(args.length + 1);
    packet.add(Integer.valueOf(cmd));
    for (int i = 0; i < args.length; i++)
      packet.add(args[i]);
    send(packet);
  }

  /**
   * The list goes out as it is, command number first. While the channel is not logged in it is
   * dropped.
   */
  public final void send(List list)
  {
    Connector link = connector;
    if ((loggedIn) && (link != null) && (link.state() == 2))
      link.send(list);
    else
      Logger.w("channel not connected, dropped %s", list);
  }

  public final void start()
  {
    Thread thread = new Thread(this, "message-channel");
    thread.setDaemon(true);
    thread.start();
  }
}
