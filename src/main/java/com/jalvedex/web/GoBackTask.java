/*
 * Asks the owner activity to go back by the given index, but only when it is a WebActivity; in any
 * other case, including no activity, nothing happens.
 */
package com.jalvedex.web;

import android.app.Activity;

final class GoBackTask implements Runnable {
  private WebScriptBase webScriptBase;
  private int backIndex;

  GoBackTask(WebScriptBase base, int index) {
    this.webScriptBase = base;
    this.backIndex = index;
  }

  @Override
  public final void run() {
    Activity activity = this.webScriptBase.getOwnerActivity();
    if ((activity instanceof WebActivity))
      ((WebActivity)activity).priaBack(this.backIndex);
  }
}
