/*
 * Callback that receives the integer result code when a registration dialog ends.
 */
package com.jalvedex.support;

public interface RegisterFinishListener {
  public void onRegisterFinish(int type);
}
