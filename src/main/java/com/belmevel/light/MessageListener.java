/*
 * Single callback that receives each dispatched Message.
 */
package com.belmevel.light;

public interface MessageListener {
  
  public void dispatch(Message message);
  
}
