/*
 * Passes the result of a payment request to a named script function on the web view; no callback
 * is made without a view or with an empty name.
 */
package com.jalvedex.web;

import com.jalvedex.payment.ShenZhouFuWrapper;
import com.jalvedex.support.Logger;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.StringUtils;
import com.jalvedex.support.UrlRequest;
import com.jalvedex.support.UrlRequestDelegate;

import org.json.JSONException;
import org.json.JSONObject;

final class WebScriptBase$94 implements UrlRequestDelegate {
  private PapayaWebView webView;
  private String callbackName;

  WebScriptBase$94(PapayaWebView view, String callback) {
    this.webView = view;
    this.callbackName = callback;
  }

  @Override
  public final void requestFailed(UrlRequest request, int code) {
    if ((this.webView != null) && (!StringUtils.isEmpty(this.callbackName)))
    {
      // A failed connection passes the string '0', so a callback named pay receives pay('0').
      this.webView.callJSFunc("%s('%d')", this.callbackName, 0);
    }
  }

  @Override
  public final void requestFinished(UrlRequest request) {
    byte[] data = request.getData();
    // The body must be a decimal integer, or Integer.valueOf throws before any callback is made.
    int resultCode = Integer.valueOf(StringUtils.utf8String(data, null)).intValue();

    if ((this.webView != null) && (!StringUtils.isEmpty(this.callbackName))) {
      JSONObject result = new JSONObject();
      try {
        result.put("status", 1);
        result.put("code", resultCode);
        // For a body of "2", the callback receives a quoted JSON object holding status 1, code 2
        // and the wrapper's current order id.
        result.put("orderId", (Object) ShenZhouFuWrapper.ORDER_ID);
      } catch (JSONException e) {
        Logger.w(e, "shenzhoufu put key and value error");
      }
      this.webView.callJSFunc("%s('%s')", this.callbackName, result.toString());
    }
  }
}
