/*
 * Turns the web view's menu on or off from an integer flag, skipping the call if the view is gone.
 */
package com.jalvedex.web;

import com.jalvedex.support.PapayaWebView;

final class EnableMenuTask implements Runnable {
  private WebScriptBase webScriptBase;
  private int enabledValue;

  EnableMenuTask(WebScriptBase base, int value) {
    this.webScriptBase = base;

    this.enabledValue = value;
  }

  @Override
  public final void run() {
    PapayaWebView webView = this.webScriptBase.getWebView();
    // Any positive value enables the menu; zero or a negative value disables it.
    if (webView != null)
      webView.setMenuEnabled(this.enabledValue > 0);
  }
}
