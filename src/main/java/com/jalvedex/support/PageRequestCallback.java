package com.jalvedex.support;

import com.jalvedex.base.PapayaConfigBase;

final class PageRequestCallback implements RequestListener {
  final PageLoader page;

  PageRequestCallback(PageLoader page) {
    this(page, (byte) 0);
  }

  private PageRequestCallback(PageLoader page, byte flag) {
    this.page = page;
  }

  /**
   * Clearing the pending fields first lets start() be called again after this callback.
   */
  public final void requestFailed(HttpRequest request, int rc) {
    page.pendingRequest = null;
    page.pendingListener = null;

    // Falls back to a stored copy of the page. Only an empty fallback counts as a failure.
    page.pageContent = WebPageManager.getInstance().newPageContent(page.pageName, false);
    if (PoolUtil.isEmpty(page.pageContent)) {
      ToastUtil.runInHandlerThread(new PageFailureNotifier(this));
    } else {
      page.analyzePageContent();
    }
  }

  public final void requestFinished(HttpRequest request) {
    page.pendingRequest = null;
    page.pendingListener = null;

    page.pageContent = PoolUtil.utf8String(request.getData(), null);
    // Debug builds keep fetched static_ pages so a later start() can load them locally.
    if (PapayaConfigBase.debugEnabled &&
        page.pageName != null && page.pageName.startsWith("static_") && !PoolUtil.isEmpty(page.pageContent)) {
      WebPageManager wpm = WebPageManager.getInstance();
      wpm.savePage(page.pageName, page.pageContent);
    }
    page.analyzePageContent();
  }
}
