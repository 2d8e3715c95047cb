/*
 * Connects HTTP requests started by a web script's JavaScript to request objects, and reports each
 * outcome back by calling ppy_onAjaxFinished with 1 for success or 0 for failure. startRequest
 * builds an AjaxRequest from a URL, and startPost builds a JsonPostRequest from a JSON object.
 * Both store the request in pendingRequests under its id and make this manager its delegate. The
 * callbacks act only when the finishing request is still the one stored under its id. A successful
 * body waits in responseCache until newRemoveContent takes it, and clear cancels everything and
 * empties both maps.
 */
package com.jalvedex.support;

import com.jalvedex.web.WebScriptBase;

import org.json.JSONObject;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

public final class AjaxRequestManager implements Clearable, DataStateDelegate, UrlRequestDelegate {

  /**
   * Maps a request id to the UTF-8 body of a finished request. An entry is stored only when the
   * result is reported to JavaScript, and it stays until newRemoveContent or clear removes it.
   */
  private HashMap responseCache = new HashMap();
  /**
   * Maps an id to its in-flight request. The callbacks compare the finishing request by identity
   * against this entry, so a request whose id has since been reused is ignored.
   */
  HashMap pendingRequests = new HashMap();
  WebScriptBase webScript;

  public AjaxRequestManager(WebScriptBase webScript)
  {
    this.webScript = webScript;
  }

  /**
   * Cancels every pending request before emptying the maps, because clearing first would drop the
   * only references to them.
   */
  final void clearOMT() {
    Iterator iterator = this.pendingRequests.values().iterator();
    while (true) {
      if (!iterator.hasNext()) {
        this.pendingRequests.clear();
        this.responseCache.clear();
        return;
      }
      ((UrlRequest) iterator.next()).cancel();
    }
  }

  public final void cancelRequest(final String requestId) {
    ViewUtils.runInHandlerThread(new Runnable() {
      public final void run() {
        // Removing the entry before cancelling means that any later callback from this request
        // finds no match and reports nothing.
        UrlRequest request = (UrlRequest) pendingRequests.remove(requestId);
        if (request != null) {
          request.cancel();
        }
      }
    });
  }

  @Override
  public final void clear()
  {
    if (ViewUtils.isMainThread())
      clearOMT();
    else
      ViewUtils.runInHandlerThread(new Runnable() {
        public final void run() {
          clearOMT();
        }
      });
  }

  public final String newRemoveContent(String requestId)
  {
    // Removes as it returns, so a second call for the same id gives null.
    return (String) this.responseCache.remove(requestId);
  }

  @Override
  public final synchronized void requestFailed(UrlRequest request, int code) {
    if ((request instanceof AjaxRequest)) {
      AjaxRequest ajaxRequest = (AjaxRequest) request;
      // Identity check: a request superseded by a newer one under the same id is dropped silently.
      if (ajaxRequest == this.pendingRequests.get(ajaxRequest.requestId)) {
        this.pendingRequests.remove(ajaxRequest.requestId);
        if ((ajaxRequest.reportToJs) && (this.webScript.getWebView() != null))
          this.webScript.getWebView().callJSFunc("ppy_onAjaxFinished('%s', %d, '%s')", new Object[] { ajaxRequest.requestId, Integer.valueOf(0), HttpUtil.escapeJS(ajaxRequest.requestUrl) });
      }
    } else if ((request instanceof JsonPostRequest)) {
      JsonPostRequest postRequest = (JsonPostRequest) request;
      if (postRequest == this.pendingRequests.get(postRequest.getID())) {
        this.pendingRequests.remove(postRequest.getID());
        // Unlike AjaxRequest, a post has no reportToJs flag and is reported whenever a web view
        // exists. Its URL comes from the JSON "url" field.
        if (this.webScript.getWebView() != null)
          this.webScript.getWebView().callJSFunc("ppy_onAjaxFinished('%s', %d, '%s')", new Object[] { postRequest.getID(), Integer.valueOf(0), HttpUtil.escapeJS(postRequest.json.optString("url")) });
      }
    }
  }

  @Override
  public final void requestFinished(UrlRequest request) {
    if ((request instanceof AjaxRequest)) {
      AjaxRequest ajaxRequest = (AjaxRequest) request;
      if (ajaxRequest == this.pendingRequests.get(ajaxRequest.requestId)) {
        this.pendingRequests.remove(ajaxRequest.requestId);
        if ((ajaxRequest.reportToJs) && (this.webScript.getWebView() != null)) {
          // The body is cached before the JavaScript callback runs, so the callback can fetch it
          // through newRemoveContent by id.
          this.responseCache.put(ajaxRequest.requestId, StringUtils.utf8String(request.getData(), ""));
          this.webScript.getWebView().callJSFunc("ppy_onAjaxFinished('%s', %d, '%s')", new Object[] { ajaxRequest.requestId, Integer.valueOf(1), HttpUtil.escapeJS(ajaxRequest.requestUrl) });
        }
      }
    } else if ((request instanceof JsonPostRequest)) {
      JsonPostRequest postRequest = (JsonPostRequest) request;
      if (postRequest == this.pendingRequests.get(postRequest.getID())) {
        this.pendingRequests.remove(postRequest.getID());
        if (this.webScript.getWebView() != null) {
          this.responseCache.put(postRequest.getID(), StringUtils.utf8String(request.getData(), ""));
          this.webScript.getWebView().callJSFunc("ppy_onAjaxFinished('%s', %d, '%s')", new Object[] { postRequest.getID(), Integer.valueOf(1), HttpUtil.escapeJS(postRequest.json.optString("url")) });
        }
      }
    }
  }

  public final void startPost(final JSONObject json) {
    ViewUtils.runInHandlerThread(new Runnable() {
      public final void run() {
        final JsonPostRequest postRequest = new JsonPostRequest(json);
        if(Logger.debugEnabled){
          Logger.d("url: " + postRequest.url);
        }
        // As in startRequest, nothing is sent once the script's web view is gone.
        PapayaWebView webView = webScript.getWebView();
        if (webView == null) {
          return;
        }
        // The session-id requirement follows the web view's setting.
        postRequest.setRequireSid(webView.isRequireSid());
        postRequest.setDelegate(AjaxRequestManager.this);
        AjaxRequestManager.this.pendingRequests.put(postRequest.getID(), postRequest);
        postRequest.start(false);
      }
    });
  }

  public final void startRequest(final String requestId, final String urlString, final boolean reportToJs, final String cacheName, final int cacheScope, final String cacheKey, final int cacheLife) {
    ViewUtils.runInHandlerThread(new Runnable() {
      public final void run() {
        String id;
        // A null id becomes "", so every request without an id shares one slot and replaces the
        // previous one.
        if (requestId == null)
          id = "";
        else
          id = requestId;
        cancelRequest(id);
        PapayaWebView webView = webScript.getWebView();
        if (webView != null) {
          String fullUrlString = urlString;
          // Example: "/a" becomes "/a?__db_cache=…", and "/a?x=1" becomes "/a?x=1&__db_cache=…".
          // The value is the URI-encoded JSON object with name, scope, key and life.
          if ((cacheName != null) && (cacheKey != null)) {
            StringBuilder builder = StringUtils.acquireStringBuilder(urlString.length()).append(urlString);
            if (urlString.contains("?"))
              builder.append('&');
            else
              builder.append('?');
            builder.append("__db_cache=");
            try {
              builder.append(HttpUtil.encodeUriComponent(new JSONObject().put("name", cacheName).put("scope", cacheScope).put("key", cacheKey).put("life", cacheLife).toString()));
            } catch (Exception e) {
              Logger.e(e, "Failed to compose db cache json");
            }
            fullUrlString = StringUtils.releaseStringBuilder(builder);
          }

          // Resolved against the web view's base URL. A null result is only logged, and no request
          // is registered.
          URL  url = HttpUtil.createURL(fullUrlString, webView.getPapayaURL());
          if (url != null) {
            AjaxRequest Ajax = new AjaxRequest();
            Ajax.setUrl(url);
            Ajax.setConnectionType(1);
            Ajax.setDelegate(AjaxRequestManager.this);
            Ajax.setCacheable(false);
            Ajax.requestId = id;
            Ajax.reportToJs = reportToJs;
            // Keeps the URL without the cache parameter, and that URL is what JavaScript receives
            // back.
            Ajax.requestUrl = urlString;
            Ajax.setRequireSid(webView.isRequireSid());
            AjaxRequestManager.this.pendingRequests.put(id, Ajax);
            Ajax.start(false);
          }
          else
          {
            Logger.e("Ajax URL is null, %s, %s", new Object[] { id, urlString });
          }
        }
      }
    });
  }
}
