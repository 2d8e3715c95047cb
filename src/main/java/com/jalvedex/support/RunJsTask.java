/*
 * Queued by callJS when it is called off the main thread; it rechecks closed because the view may
 * have closed before the task runs.
 */
package com.jalvedex.support;

final class RunJsTask implements Runnable {
  private PapayaWebView webView;
  private String script;

  RunJsTask(PapayaWebView webView, String js) {
    this.webView = webView;
    script = js;
  }

  @Override
  public final void run() {
    if (!webView.closed)
      webView.callJSOMT(script);
  }
}
