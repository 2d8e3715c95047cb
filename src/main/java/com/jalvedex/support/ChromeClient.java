/*
 * Sends JavaScript console output to the app log, tagged with the web view's page name. It answers
 * every alert, confirm and prompt dialog by confirming it at once, so no dialog is ever shown.
 */
package com.jalvedex.support;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ChromeClient extends WebChromeClient {
  private PapayaWebView webView;

  ChromeClient(PapayaWebView web) {
    this.webView = web;
  }

  @Override
  public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
    Logger.w(StringUtils.format("%s, JS error:%s, line %s; %s", new Object[] { webView.pageName, sourceID, lineNumber, message }));
  }

  @Override
  public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    // Returning true after confirming tells the WebView the dialog was handled, so page script
    // carries on as if the user pressed OK.
    result.confirm();
    return true;
  }

  @Override
  public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
    result.confirm();
    return true;
  }

  @Override
  public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
    result.confirm();
    return true;
  }
}
