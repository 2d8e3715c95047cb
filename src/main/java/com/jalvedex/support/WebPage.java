/*
 * Represents one page in a web history with its URL, title and title context, and binds it to a
 * PapayaWebView taken from WebViewPool. openWebView either shows a webview whose content can be
 * kept, or loads the page URL into a hidden one. In both cases it fires the page's webappeared or
 * webdisappeared hook. freeWebView returns the webview to the pool.
 */
package com.jalvedex.support;

import android.view.View;

import com.jalvedex.web.WebViewController;

import java.net.URL;

import org.json.JSONObject;

public final class WebPage {
  private PapayaWebView webView;
  private JSONObject titleContext;
  private URL url;
  private String title;

  public WebPage(URL url, String title) {
    this.url = url;
    this.title = title;
  }

  public final void assignWebView(PapayaWebView webView) {
    if (this.webView != null) {
      Logger.e("duplicated assign?");
    }
    this.webView = webView;
    // Links the webview back to this page; freeWebView removes the link before handing it back to
    // the pool.
    webView.setHistory(this);
  }

  public final void freeWebView() {
    if (this.webView != null) {
      webView.noWarnCallJS("webdisappeared", "webdisappeared()");
      webView.setHistory(null);
      WebViewPool.getInstance().freeWebView(webView);
      webView = null;
    }
  }

  public final String getTitle() {
    return title;
  }

  public final JSONObject getTitleCtx() {
    return titleContext;
  }

  public final URL getURL() {
    return url;
  }

  public final PapayaWebView getWebView() {
    return webView;
  }

  public final void hideWebView() {
    if (webView != null) {
      webView.setVisibility(View.INVISIBLE);
      webView.noWarnCallJS("webdisappeared", "webdisappeared()");
    }
  }

  /**
   * Returns true only when an already loaded webview is shown as it is; returns false after
   * starting a load or on a logged error.
   */
  public final boolean openWebView(WebViewController controller, URL url, boolean reuse) {
    if (controller == null) {
      Logger.e("nil controller ?!");
    } else if (url == null && this.url == null) {
      Logger.e("both uris are null!!!");
    } else if (webView == null) {
      BooleanHolder reused = new BooleanHolder(Boolean.FALSE);
      // The URL goes to the pool only when reuse is set, and the pool sets reused only for an idle
      // webview with that same URL. So reuse with a null url still loads this.url.
      assignWebView(WebViewPool.getInstance().getWebView(controller, reuse ? url : null, reused));
      if (reused.value) {
        webView.setVisibility(View.VISIBLE);
        webView.noWarnCallJS("webappeared", "webappeared(false)");
        return true;
      } else {
        webView.setVisibility(View.INVISIBLE);
        webView.noWarnCallJS("webdisappeared", "webdisappeared()");
        webView.loadPapayaURL(url != null ? url : this.url);
      }
    } else {
      if (webView.getController() != controller) {
        Logger.w("Inconsistent controller of webview !!!");
        // Reconfigures the webview for the caller's controller before going on.
        controller.configWebView(webView);
      }
      if (url == null && reuse) {
        // The current content is kept only if the webview is reusable and was not loaded from a
        // string; otherwise this.url is reloaded.
        if (!webView.isReusable() || webView.isLoadFromString()) {
          webView.setVisibility(View.INVISIBLE);
          webView.noWarnCallJS("webdisappeared", "webdisappeared()");
          webView.loadPapayaURL(this.url);
        } else {
          webView.setVisibility(View.VISIBLE);
          webView.noWarnCallJS("webappeared", "webappeared(false)");
          return true;
        }
      } else {
        webView.setVisibility(View.INVISIBLE);
        webView.noWarnCallJS("webdisappeared", "webdisappeared()");
        webView.loadPapayaURL(url != null ? url : this.url);
      }
    }
    return false;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final void setTitleCtx(JSONObject titleContext) {
    this.titleContext = titleContext;
    this.title = StringUtils.nonNullString(HttpUtil.getJsonString(this.titleContext, "title"), this.title);
  }

  public final void setURL(URL url) {
    this.url = url;
  }
}
