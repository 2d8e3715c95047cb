/*
 * Runnable that PhotoSaver.requestFailed posts through ViewUtils.runInHandlerThread. It finds the
 * request's index in PhotoSaver's three parallel lists and reports failure with the stored URL and
 * title. It then removes that index from all three lists so they stay aligned; a request not in
 * the list is ignored.
 */
package com.jalvedex.support;

import java.net.URL;

final class PhotoSaveFailedNotifier implements Runnable {
  private PhotoSaver owner;
  private UrlRequest request;

  PhotoSaveFailedNotifier(PhotoSaver owner, UrlRequest request) {
    this.owner = owner;
    this.request = request;
  }

  public final void run() {
    synchronized (this) {
      int idx = this.owner.pendingRequests.indexOf(this.request);
      if (idx >= 0) {
        PhotoSaveDelegate delegate = this.owner.getDelegate();
        if (delegate != null) {
          delegate.onPhotoSaved(this.request.getUrl(), (URL) this.owner.pendingUrls.get(idx), (String) this.owner.pendingTitles.get(idx), false);
        }
        this.owner.pendingRequests.remove(idx);
        this.owner.pendingUrls.remove(idx);
        this.owner.pendingTitles.remove(idx);
      }
    }
  }
}
