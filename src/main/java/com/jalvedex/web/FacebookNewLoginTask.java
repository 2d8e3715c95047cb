/*
 * Starts Facebook login from the owner activity without registering any delegate, unlike
 * FacebookLoginTask.
 */
package com.jalvedex.web;

import com.jalvedex.support.FacebookHelper;

final class FacebookNewLoginTask implements Runnable {
  private WebScriptBase webScriptBase;

  FacebookNewLoginTask(WebScriptBase base) {
    this.webScriptBase = base;
  }

  @Override
  public final void run() {
    FacebookHelper.login(this.webScriptBase.getOwnerActivity());
  }
}
