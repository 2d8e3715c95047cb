/*
 * Implements the connector over a plain TCP socket using length-prefixed packets. connect opens
 * the socket and starts a reader thread. Each pass of its loop reads a 4-byte length header and
 * then a body into receiveQueue, sends a heartbeat after a long quiet spell, and drains sendQueue.
 * recv pops packets only while state is 2, and send serializes objects with DataCodec and queues a
 * length header plus the body. The state moves 0 to 1 while opening, to 2 once open, to 3 on
 * teardown, and back to 0 when the reader ends.
 */
package com.jalvedex.support;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Vector;

public final class SocketConnector extends Connector
  implements Runnable
{
  private Socket socket;
  private InputStream inputStream;
  private OutputStream outputStream;
  private String host;
  private int port;
  /**
   * Both queues are Vectors, so each single add or remove is synchronized between the reader
   * thread and the callers of send and recv.
   */
  private Vector receiveQueue = new Vector();
  private Vector sendQueue = new Vector();

  public SocketConnector(ConnectionListener listener){
    super(listener);
  }

  /**
   * Drains the send queue in order; on a write error the chunk is put back at the head and the
   * drain stops, so ordering is kept and a later call (the reader loop's next pass) retries it.
   */
  private synchronized void drainSendQueue(){
    // Synchronized, so two drains cannot write to the stream at the same time.
    if (this.outputStream != null) {
      while (this.sendQueue.size() > 0) {
        byte[] data = (byte[])this.sendQueue.remove(0);
        try{
          this.outputStream.write(data);
        }catch (Exception exception){
          this.sendQueue.add(0, data);
          Logger.e(exception, "error in send");
          break;
        }
      }
    }
  }

  /**
   * Each stream and the socket are closed in separate try blocks, so one failure still lets the
   * rest close. A field is set to null only after its own close succeeded.
   */
  protected final void closeSocket(){
    try{
      this.inputStream.close();
      this.inputStream = null; 
    }catch (Exception exception){
      }
      try{
      this.outputStream.close();
      this.outputStream = null; 
    }catch (Exception exception){
      }
      try{
      this.socket.close();
      this.socket = null; 
    }catch (Exception exception){
      }
  }

  protected final boolean openSocket(){
    
      try {
        this.socket = new Socket(this.host, this.port);
        // The 100 ms read timeout makes reads return regularly, so the loop can check state, count
        // idle passes and flush pending sends.
        this.socket.setSoTimeout(100);
        this.inputStream = this.socket.getInputStream();
        this.outputStream = this.socket.getOutputStream();
        return true;
      }catch (SecurityException securityException){
      }catch (Exception exception){
      }
  
      return false;
    }

    @Override
    public final void close(){
      // Acts only when the state is not 0. Moving to 3 first makes the reader loop, which runs
      // only while the state is 2, exit.
      if (this.state != 0){
        try{
          setState(3);
          closeSocket();
          this.receiveQueue.removeAllElements();
          this.sendQueue.removeAllElements();
          this.host = null;
        }catch (Exception exception){
        }
      }
    }

    @Override
    public final void connect(String host, int port){
      // Any earlier connection is closed first, so the queues start empty.
      close();
      this.host = host;
      this.port = port;
      setState(1);
      if (openSocket()){
        setState(2);
        // The reader thread starts only after the state is 2, because its loop runs only while the
        // state equals 2.
        new Thread(this).start();
      }else{
        setState(0);
      }
    }

    @Override
    public final byte[] recv(){
      byte[] data = null;
      // Returns null when not connected or when nothing is queued; packets come out in arrival
      // order.
      if (this.state != 2){
      }else{
        try{
          data = null;
          if (this.receiveQueue.size() != 0){
          data = (byte[])this.receiveQueue.remove(0); 
          }     
        }catch (Exception exception){
        }
      }
    	return data;
    }

    @Override
    public final void run(){
      System.currentTimeMillis();
      byte[] header = new byte[4];
      try {
        byte[] body = null;
        int offset = 0;
        // Counts loop passes since bytes last arrived; it drives the heartbeat below.
        int idleCount = 0;
        while (this.state == 2){
          try {
            if (!this.socket.isConnected()) {
              setState(3);
              break;
            }
            idleCount++;
            int n = 0;

            try {
              // A read may return fewer bytes than asked, so offset tracks how much of the header
              // or body is filled across passes.
              if (body == null)
                n = this.inputStream.read(header, offset, 4 - offset);
              else
                n = this.inputStream.read(body, offset, body.length - offset);
            } catch (SocketTimeoutException timeoutException) {
            }
            // A negative count means the peer closed the stream.
            if (n < 0) {
              Logger.i("read failed ret=%d, closing the channel", new Object[] { Integer.valueOf(n) });
              setState(3);
              break;
            }
            if (n > 0) {
              offset += n;
              if (body == null) {
                if (offset >= 4) {
                  // packet length is sent as a 4-byte big-endian prefix
                  int length = header[3] & 0xff | (header[2] & 0xff) << 8 | (header[1] & 0xff) << 16
                      | (header[0] & 0xff) << 24;
                  // Lengths above 1048576 bytes, or negative lengths (top bit set), close the
                  // channel.
                  if ((length > 1048576) || (length < 0)) {
                    Logger.i("read package length=%d, closing the channel", new Object[] { Integer.valueOf(length) });
                    setState(3);
                    break;
                  }
                  // A zero-length packet is queued at once as an empty array, and reading goes
                  // back to header mode.
                  if (length == 0)
                    this.receiveQueue.add( new byte[0]);
                  else {
                    body = new byte[length];
                  }
                  idleCount = 0;
                  offset = 0;
                } else {
                  idleCount = 0;
                }
              }else if (offset >= body.length){
                // The full body is queued and reading returns to header mode for the next packet.
                this.receiveQueue.add(body);
                body = null;
                idleCount = 0;
                offset = 0;
              }else{
                idleCount = 0;
              }
            }

            // keep-alive after a long time without incoming data
            if (idleCount < 600) {
            } else {
              Vector heartbeat = new Vector();
              heartbeat.add(Integer.valueOf(9999));
              send(heartbeat);
              idleCount = 0;
            }
            // Drained on every pass, so chunks left queued by a failed write are retried.
            drainSendQueue();
          } catch (Exception exception) {
            Logger.e(exception, "other error in run of vSocketConnector");
            setState(3);
            break;
          }
        }
      } catch (Exception exception) {
        Logger.e(exception, "error in run of vSocketConnector");
      }
      // Whatever ends the loop, the socket is closed and the state returns to 0, which lets a
      // later close skip its work.
      if (this.socket != null)
        closeSocket();
      setState(0);
    }

    /**
     * Queues an object for sending; with null only reports whether data is still pending.
     */
    @Override
    public final boolean send(Object object){
      boolean bool = false;
      if (object == null){
        if (this.sendQueue.size() > 0){
          bool = true;
        } else{
          bool = false;
        }
      }else{
        byte[] data = DataCodec.dumps(object);
        bool = true;
        // A 4-byte big-endian length header, the same layout the reader decodes; a 258-byte
        // payload gets 00 00 01 02. The body follows it in the queue.
        this.sendQueue.addElement(new byte[] { (byte)(data.length >> 24), (byte)(data.length >> 16), (byte)(data.length >> 8), (byte)data.length });
        this.sendQueue.addElement(data);
        drainSendQueue();
      }
      return bool;
    }

    @Override
    public final int state(){
      return this.state;
    }

}
