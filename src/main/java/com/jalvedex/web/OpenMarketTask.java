/*
 * Hands the given market URI to ViewUtils.openExternalUri with the owner activity, making the same
 * call as OpenExternalUriTask.
 */
package com.jalvedex.web;

import com.jalvedex.support.ViewUtils;

final class OpenMarketTask implements Runnable {
  private WebScriptBase webScriptBase;
  private String uri;

  OpenMarketTask(WebScriptBase base, String uri) {
    this.webScriptBase = base;
    this.uri = uri;
  }

  @Override
  public final void run() {
    ViewUtils.openExternalUri(this.webScriptBase.getOwnerActivity(), this.uri);
  }
}
