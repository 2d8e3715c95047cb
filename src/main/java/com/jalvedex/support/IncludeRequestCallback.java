/*
 * Completes the include placeholders that PageLoader.analyzePageContent put into its segments
 * list. Each result, success or failure, is removed from pendingIncludes, and its placeholder is
 * overwritten at the same index, so fragment order in the page is kept. The callback that leaves
 * pendingIncludes empty triggers combineSegments.
 */
package com.jalvedex.support;

import com.jalvedex.base.PapayaConfigBase;

final class IncludeRequestCallback implements UrlRequestDelegate {
  private PageLoader page;

  IncludeRequestCallback(PageLoader page) {
    this(page, (byte) 0);
  }

  private IncludeRequestCallback(PageLoader page, byte flag) {
    this.page = page;
  }

  public final void requestFailed(UrlRequest request, int rc) {
    // Both callbacks lock pendingIncludes, so the removal, replacement and empty check for one
    // include never interleave with another include's.
    synchronized (this.page.pendingIncludes) {
      if (request != null) {
        IncludeRequest includeRequest = (IncludeRequest) request;
        this.page.pendingIncludes.remove(includeRequest);
        int index = this.page.segments.indexOf(includeRequest);
        if (index != -1) {
          // On failure the locally stored copy is used instead (second argument false). An empty
          // result removes the placeholder entirely, which shifts later segments down by one.
          String content = WebPageManager.getInstance().newPageContent(includeRequest.name, false);
          if (StringUtils.isEmpty(content)) {
            this.page.segments.remove(includeRequest);
          } else {
            this.page.segments.set(index, content);
          }
        } else {
          Logger.w("Can't find segment: " + request);
        }
        Logger.w("Failed to load include segment: " + request.getUrl());
      }
      if (this.page.pendingIncludes.isEmpty()) {
        this.page.combineSegments();
      }
    }
  }

  public final void requestFinished(UrlRequest request) {
    synchronized (this.page.pendingIncludes) {
      if (request != null) {
        IncludeRequest includeRequest = (IncludeRequest) request;
        this.page.pendingIncludes.remove(includeRequest);
        int index = this.page.segments.indexOf(includeRequest);
        if (index != -1) {
          String content = StringUtils.utf8String(request.getData(), "");
          // In debug builds a non-empty fragment is also saved locally under its name.
          if (PapayaConfigBase.debugEnabled && !StringUtils.isEmpty(content)) {
            WebPageManager.getInstance().savePage(includeRequest.name, content);
          }
          this.page.segments.set(index, content);
        } else {
          Logger.w("Can't find segment: " + request);
        }
      }
      if (this.page.pendingIncludes.isEmpty()) {
        this.page.combineSegments();
      }
    }
  }

}
