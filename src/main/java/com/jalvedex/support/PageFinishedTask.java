/*
 * Wraps a finished-page notification as a Runnable, so that WebClient can post it to the delegate
 * after a delay instead of calling it at once.
 */
package com.jalvedex.support;

final class PageFinishedTask implements Runnable
{
  private PapayaWebView webView;
  private PapayaWebViewDelegate delegate;
  private String url;

  PageFinishedTask(PapayaWebViewDelegate delegate, PapayaWebView webView, String url)
  {
    this.delegate = delegate;
    this.webView = webView;
    this.url = url;
  }

  @Override
  public final void run()
  {
    this.delegate.onPageFinished(this.webView, this.url);
  }
}
