/*
 * Runnable that PageLoader.combineSegments posts when it is off the main thread; it tells the
 * page's delegate, if one is still present, that the content is ready.
 */
package com.jalvedex.support;

final class PageContentNotifier implements Runnable {
  private PageLoader page;

  PageContentNotifier(PageLoader page) {
    this.page = page;
  }

  public final void run() {
    PageDelegate delegate = (PageDelegate) this.page.getDelegate();
    if (delegate != null) {
      delegate.onPageContentLoaded(this.page);
    }
  }
}
