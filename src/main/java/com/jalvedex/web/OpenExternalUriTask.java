/*
 * Opens the given URI outside the app through ViewUtils, passing along the script's owner
 * activity.
 */
package com.jalvedex.web;

import com.jalvedex.support.ViewUtils;

final class OpenExternalUriTask implements Runnable {
  private WebScriptBase webScriptBase;
  private String uri;

  OpenExternalUriTask(WebScriptBase base, String uri) {
    this.webScriptBase = base;
    this.uri = uri;
  }

  @Override
  public final void run() {
    ViewUtils.openExternalUri(this.webScriptBase.getOwnerActivity(), this.uri);
  }
}
