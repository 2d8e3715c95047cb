package com.jalvedex.support;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.net.URL;

/**
 * Inserts the downloaded image into the gallery, then reports whether it went in and drops the
 * pending entry.
 */
final class PhotoSaveSuccessNotifier implements Runnable {
  private PhotoSaver owner;
  private UrlRequest request;

  PhotoSaveSuccessNotifier(PhotoSaver owner, UrlRequest request) {
    this.owner = owner;
    this.request = request;
  }

  public final void run() {
    byte[] data = this.request.getData();
    // The gallery insert runs before the pending entry is looked up, so even an unknown request is
    // saved.
    Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
    ContentResolver cr = owner.context.getContentResolver();
    // insertImage gives null when the bytes are no picture or the gallery refuses it.
    String saved = MediaStore.Images.Media.insertImage(cr, bmp, "Title", "papaya");
    // This locks the notifier itself, not the owner PhotoSaver.
    synchronized (this) {
      int idx = this.owner.pendingRequests.indexOf(this.request);
      if (idx >= 0) {
        PhotoSaveDelegate delegate = this.owner.getDelegate();
        if (delegate != null) {
          delegate.onPhotoSaved(this.request.getUrl(), (URL) this.owner.pendingUrls.get(idx), (String) this.owner.pendingTitles.get(idx), saved != null);
        }
        this.owner.pendingRequests.remove(idx);
        this.owner.pendingUrls.remove(idx);
        this.owner.pendingTitles.remove(idx);
      }
    }
  }
}
