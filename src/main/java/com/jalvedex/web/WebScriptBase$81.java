package com.jalvedex.web;

import com.jalvedex.support.ViewUtils;

final class WebScriptBase$81 implements Runnable {
  private WebScriptBase webScriptBase;
  private String uri;

  WebScriptBase$81(WebScriptBase base, String uri) {
    this.webScriptBase = base;
    this.uri = uri;
  }

  @Override
  public final void run() {
    // Opens the URI with the owner activity, passed as-is even when it is null.
    ViewUtils.openExternalUri(this.webScriptBase.getOwnerActivity(), this.uri);
  }
}
