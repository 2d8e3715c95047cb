/*
 * Owns at most one live connection and fans its events out. Incoming commands are routed by number
 * to registered response handlers, and connection up and down events go to every registered
 * delegate. A handler or delegate that is also a DataStateDelegate is run through
 * ViewUtils.runInHandlerThread rather than on the calling thread. The command map and the delegate
 * list each use their own lock, while connection itself has none. The font and send methods need
 * start to have run, and close drops the connection so a later start builds a fresh one.
 */
package com.jalvedex.support;

import android.graphics.Paint;

import com.jalvedex.Papaya;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class ConnectionManager
{
  /**
   * Maps a command number to the one handler for it; registering the same number again replaces
   * the earlier handler.
   */
  private final HashMap commandMap = new HashMap(100);
  private final ObjectList delegates = new ObjectList(8);
  private ConnectionImpl connection;
  private boolean background = true;
  /**
   * 注册连接监听器
   * @param delegate 接口对象
   */
  public final void addConnectionDelegate(ConnectionDelegate delegate){
    if (delegate != null){
      synchronized (delegates){
        if (!delegates.contains(delegate))
          delegates.add(delegate);
      }
    }
  }
  
  public final void cancelDisconnectTask(){
    TaskScheduler.cancelTask(null);
  }
  /**
   * 关闭连接
   */
  public final void close(){
    // stopped is set before the connector is closed, so isRunning turns false as soon as close
    // begins.
    if (connection != null)
      connection.stopped = true;
    if ((connection != null) && (connection.connector != null))
    {
      connection.connector.close();
      connection.connector = null;
    }
    connection = null;
  }

  /**
   * 分派消息到响应的处理接口中
   * @param cmd 消息sid
   * @param params 消息参数向量
   * @return true接口找到并执行，false没有找到接口
   */
  public final boolean dispatchCmd(int cmd, Vector params){
    ServerResponseHandler handler;
    synchronized (commandMap){
      // The int is autoboxed to an Integer, which matches the Integer keys that registerCmds
      // stores.
      handler = (ServerResponseHandler)commandMap.get( cmd);
    }
    if (handler != null){
      if ((handler instanceof DataStateDelegate))
        ViewUtils.runInHandlerThread(new DispatchCmdTask(handler, params));
      else
        handler.handleServerResponse(params);
      // Returns true as soon as a handler is found, even if that handler runs later on the handler
      // thread.
      return true;
    }
    return false;
  }

  public final void fireConnectionEstablished(){
    synchronized (delegates){
      // The size is read once under the lock, and add and remove take the same lock, so other
      // threads cannot change the list during the loop.
      int size = delegates.size();
      for (int j = 0; j < size; j++){
        ConnectionDelegate delegate = (ConnectionDelegate)delegates.get(j);
        if (delegate != null)
          if ((delegate instanceof DataStateDelegate))
            ViewUtils.runInHandlerThread(new ConnectionEstablishedTask(delegate));
          else
            delegate.onConnectionEstablished();
      }
    }
  }

  public final void fireConnectionLost(){
    synchronized (delegates){
      int size = delegates.size();
      for (int j = 0; j < size; j++){
        ConnectionDelegate delegate = (ConnectionDelegate)delegates.get(j);
        if (delegate != null)
          if ((delegate instanceof DataStateDelegate))
            ViewUtils.runInHandlerThread(new ConnectionLostTask(delegate));
          else
            delegate.onConnectionLost();
      }
    }
  }

  /**
   * 获得字体高度
   */
  public final int fontgetHeight()
  {
    // Requires a live connection, because nothing here checks for null.
    return connection.fontgetHeight();
  }

  /**
   * 获得字符串宽度
   */
  public final int fontstringWidth(String text){
    return connection.fontstringWidth(text);
  }

  /**
   * 获得字体
   */
  public final Paint getFont(){
    return this.connection.font;
  }

  public final String getFunFact(){
    if (connection != null){
      return connection.funFact;
    }
    // Without a connection, a localized waiting text is returned instead.
    return Papaya.getString("base_entry_wait");
  }

  public final boolean isBackground(){
    return this.background;
  }

  /**
   * 判断连接是否建立
   */
  public final boolean isConnected(){
    // isRunning is checked first, so a null or stopped connection gives false without touching the
    // connector.
    return isRunning() ? connection.isConnected() : false;
  }
  /**
   * 判断连接线程是在运行
   */
  public final boolean isRunning(){
    return (connection != null) && (!connection.stopped);
  }

  public final void registerCmds(ServerResponseHandler handler, Integer... cmds){
    synchronized (commandMap){
      for (int i = 0; i < cmds.length; i++){
        Integer cmd = cmds[i];
        // Every listed number maps to the same handler and replaces any handler already there.
        commandMap.put(cmd, handler);
      }
    }
  }

  /**
   * 注销连接状态监听器
   * @param delegate 接口对象
   */
  public final void removeConnectionDelegate(ConnectionDelegate delegate){
    if (delegate != null){
      synchronized (delegates){
        delegates.remove(delegate);
      }
    }
  }

  public final void resetInterval(){
    if (connection != null)
      connection.resetConnectInterval();
  }

  public final void runInBackground(boolean background){
    Logger.w("papaya thread run model: %s", new Object[] { Boolean.valueOf(background) });
    this.background = background;
  }

  public final void send(int cmd, Object... args){
    // Silently dropped when no connection exists.
    if (connection != null)
      this.connection.send(cmd, args);
  }

  public final void send(List list){
    if (connection != null)
      this.connection.send(list);
  }

  public final void setPaused(boolean paused)
  {
  }

  public final void start(){
    // Does nothing while a connection object exists; after close sets it to null, a new
    // ConnectionImpl is built and started.
    if (connection == null){
      connection = new ConnectionImpl(this);
      connection.start();
    }
  }

  public final void startDisconnectTask(){
  }

  public final void unregisterCmd(ServerResponseHandler handler, Integer... cmds){
    synchronized (commandMap){
      // With no numbers given, every mapping to this handler is removed. The keys are copied first
      // so the map can be changed while iterating.
      if (cmds.length == 0){
        ArrayList keys = new ArrayList(commandMap.keySet());
        for (Iterator iterator = keys.iterator(); iterator.hasNext(); ){
          Integer cmd = (Integer)iterator.next();
          if (commandMap.get(cmd) == handler)
            commandMap.remove(cmd);
        }
      }else{
        for (int i = 0; i < cmds.length; i++){
          Integer cmd = cmds[i];
          // Entries are compared by identity, so a number another handler has taken over keeps its
          // new handler.
          if (commandMap.get(cmd) == handler)
            commandMap.remove(cmd);
        }
      }
    }
  }
}
