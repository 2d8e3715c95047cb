/*
 * Runnable posted by PageRequestCallback when neither the download nor local storage yields page
 * text; it reports onPageContentLoadFailed to the page's delegate if one remains.
 */
package com.jalvedex.support;

final class PageFailureNotifier implements Runnable {
  private PageRequestCallback owner;

  PageFailureNotifier(PageRequestCallback owner) {
    this.owner = owner;
  }

  public final void run() {
    PageDelegate delegate = (PageDelegate) owner.page.getDelegate();
    if (delegate != null) {
      delegate.onPageContentLoadFailed(owner.page);
    }
  }
}
