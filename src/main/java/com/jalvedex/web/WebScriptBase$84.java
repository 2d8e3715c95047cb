package com.jalvedex.web;

import com.jalvedex.support.FacebookHelper;

final class WebScriptBase$84 implements Runnable {
  final WebScriptBase webScriptBase;

  WebScriptBase$84(WebScriptBase base) {
    this.webScriptBase = base;
  }

  @Override
  public final void run() {
    // The delegate has to be installed before login starts so the login result reaches it.
    FacebookHelper.setFacebookDelegate(FacebookHelper.newFacebookDelegate(new WebScriptBase$84$1(this), this.webScriptBase.getController(), true));

    FacebookHelper.login(this.webScriptBase.getOwnerActivity());
  }
}
