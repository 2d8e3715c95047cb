/*
 * Calls tryLogin again after the delay set when a login request fails.
 */
package com.jalvedex.support;

final class LoginRetryOnFailureTask
  implements Runnable
{
  private LoginManager manager;

  LoginRetryOnFailureTask(LoginManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void run(){
    this.manager.tryLogin();
  }
}
