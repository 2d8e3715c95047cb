/*
 * Calls tryLogin again after the delay set when no network was available.
 */
package com.jalvedex.support;

final class LoginRetryOnNetworkTask
  implements Runnable
{
  private LoginManager manager;

  LoginRetryOnNetworkTask(LoginManager manager){
    this.manager = manager;
  }

  @Override
  public final void run(){
    this.manager.tryLogin();
  }
}
