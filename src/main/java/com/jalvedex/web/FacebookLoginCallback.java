package com.jalvedex.web;

import com.jalvedex.support.FacebookDelegate;

/**
 * Reports a Facebook login to the named script function as 'Error', 'FacebookError', 'Cancel', or
 * 'Complete' followed by the result.
 */
final class FacebookLoginCallback implements FacebookDelegate {
  private WebScriptBase webScriptBase;
  private String callbackName;
  
  FacebookLoginCallback(WebScriptBase base, String callback) {
    webScriptBase = base;
    // The name is placed into the script as it is, so it must be a plain function name.
    callbackName = callback;
  }

  @Override
  public final void onError() {
    // Each outcome calls the named script function with a fixed status string as its first
    // argument.
    callBack("'Error'");
  }

  @Override
  public final void onFacebokFailed() {
    callBack("'FacebookError'");
  }

  @Override
  public final void onFacebookCanceled() {
    callBack("'Cancel'");
  }

  @Override
  public final void onFacebookFinished(String result) {
    // escape the value so it cannot break out of the JS string literal
    String escaped = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'");
    // A null result is concatenated as the text null inside the quotes.
    callBack("'Complete','" + escaped + "'");
  }

  /** Calls the named script function with these arguments, unless the page's web view has closed meanwhile. */
  private void callBack(String args) {
    if (webScriptBase.getWebView() != null)
      webScriptBase.getWebView().callJS(callbackName + "(" + args + ");");
  }
}
