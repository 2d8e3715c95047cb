/*
 * The contract through which PapayaWebView and WebClient report page start, finish, load errors
 * and link clicks to an owner. The owner's answer to shouldOverrideUrlLoading decides whether the
 * WebView follows a link.
 */
package com.jalvedex.support;

import android.graphics.Bitmap;

public abstract interface PapayaWebViewDelegate
{
  public abstract void onPageFinished(PapayaWebView web, String url);

  public abstract void onPageStarted(PapayaWebView web, String url, Bitmap favicon);

  public abstract void onReceivedError(PapayaWebView web, int errorCode, String description, String url);

  public abstract void onWebLoaded(PapayaWebView web);

  public abstract boolean shouldOverrideUrlLoading(PapayaWebView web, String url);
}
