/*
 * Receives the outcome of PageLoader's main download and clears the pending fields first. On
 * success it decodes the body, saves it locally in debug builds when the name starts with
 * "static_", and analyzes it. On failure it falls back to the local copy (argument false) and
 * posts PageFailureNotifier only when that copy is empty.
 */
package com.jalvedex.support;

import com.jalvedex.base.PapayaConfigBase;

final class PageRequestCallback implements UrlRequestDelegate {
  final PageLoader page;

  PageRequestCallback(PageLoader page) {
    this(page, (byte) 0);
  }

  private PageRequestCallback(PageLoader page, byte flag) {
    this.page = page;
  }

  public final void requestFailed(UrlRequest request, int rc) {
    page.pendingRequest = null;
    page.pendingListener = null;

    page.pageContent = WebPageManager.getInstance().newPageContent(page.pageName, false);
    if (StringUtils.isEmpty(page.pageContent)) {
      ViewUtils.runInHandlerThread(new PageFailureNotifier(this));
    } else {
      page.analyzePageContent();
    }
  }

  public final void requestFinished(UrlRequest request) {
    page.pendingRequest = null;
    page.pendingListener = null;

    page.pageContent = StringUtils.utf8String(request.getData(), null);
    if (PapayaConfigBase.debugEnabled &&
        page.pageName != null && page.pageName.startsWith("static_") && !StringUtils.isEmpty(page.pageContent)) {
      WebPageManager wpm = WebPageManager.getInstance();
      wpm.savePage(page.pageName, page.pageContent);
    }
    // If the text is null, analyzePageContent returns at once and no delegate callback happens.
    page.analyzePageContent();
  }
}
