/*
 * Forwards a server response to the page of a WebScriptBase: the Vector is converted to a JSON
 * value, escaped, and passed as a string to the page's onPotpData function.
 */
package com.jalvedex.support;

import com.jalvedex.web.WebScriptBase;

import java.util.Vector;

public final class PotpResponseHandler implements ServerResponseHandler {
  private WebScriptBase webScriptBase;

  public PotpResponseHandler(WebScriptBase webScriptBase) {
    this.webScriptBase = webScriptBase;
  }

  @Override
  public final void handleServerResponse(Vector response) {
    // The webview is read on each response, so a null webView drops the response without logging.
    PapayaWebView wv = webScriptBase.webView;
    if (wv != null) {
      try {
        Object json = HttpUtil.java2jsonValue(response);
        if (json != null) {
          wv.noWarnCallJS("onPotpData", StringUtils.format("onPotpData('%s')", HttpUtil.escapeJS(json.toString())));
        } else {
          Logger.w("java2jsonValue is null");
        }
      } catch (Exception e) {
        Logger.e(e, "Failed in webscript potp callback");
      }
    }
  }
}
