/*
 * Registers a reply delegate with the Facebook helper, then starts login from the owner activity.
 */
package com.jalvedex.web;

import com.jalvedex.support.FacebookHelper;

final class FacebookLoginTask implements Runnable {
  /**
   * Package-visible so FacebookLoginReplyDelegate can reach the page's controller and show
   * messages.
   */
  final WebScriptBase webScriptBase;

  FacebookLoginTask(WebScriptBase base) {
    this.webScriptBase = base;
  }

  @Override
  public final void run() {
    FacebookHelper.setFacebookDelegate(FacebookHelper.newFacebookDelegate(new FacebookLoginReplyDelegate(this), this.webScriptBase.getController(), true));

    FacebookHelper.login(this.webScriptBase.getOwnerActivity());
  }
}
