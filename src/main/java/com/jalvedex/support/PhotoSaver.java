package com.jalvedex.support;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.jalvedex.CacheManagerBase;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

/**
 * Saves an image into the device gallery, either at once from the cache or after a download.
 */
public final class PhotoSaver implements UrlRequestDelegate {
  /**
   * These three lists are parallel: index i of each describes the same pending download, so they
   * must be added to and removed from together.
   */
  ArrayList pendingRequests = new ArrayList(4);
  ArrayList pendingUrls = new ArrayList(4);
  ArrayList pendingTitles = new ArrayList(4);
  private WeakReference delegateRef;
  Context context;

  public PhotoSaver(Context context) {
    this.context = context;
  }

  public final PhotoSaveDelegate getDelegate() {
    return (this.delegateRef == null) ? null : ((PhotoSaveDelegate) this.delegateRef.get());
  }

  public final void requestFailed(UrlRequest request, int rc) {
    ViewUtils.runInHandlerThread(new PhotoSaveFailedNotifier(this, request));
  }

  public final void requestFinished(UrlRequest request) {
    ViewUtils.runInHandlerThread(new PhotoSaveSuccessNotifier(this, request));
  }

  /**
   * Returns 1 if saved now, 0 if a download started, -1 if src is empty, nothing could be
   * fetched, or the gallery did not take the cached picture.
   */
  public final int saveToPictures(String src, URL url, String title) {
    int result = 1;
    if (src == null || src.length() == 0) {
      result = -1;
    } else {
      UrlRequest request = new UrlRequest();
      request.setDelegate(this);
      // Either returns cached data or prepares the request; a null URL afterwards means there is
      // nothing to download.
      BinaryFile bf = CacheManagerBase.getWebCache().fdFromPapayaUri(src, url, request);
      if (bf != null) {
        Bitmap bmp = ViewUtils.bitmapFromFD(bf);
        ContentResolver cr = this.context.getContentResolver();
        if (MediaStore.Images.Media.insertImage(cr, bmp, "Title", "papaya") == null)
          result = -1;
      } else if (request.getUrl() != null) {
        synchronized (this) {
          this.pendingRequests.add(request);
          this.pendingUrls.add(url);
          this.pendingTitles.add(title);
        }
        request.start(true);
        // The result comes later through PhotoSaveDelegate.onPhotoSaved, posted on the handler
        // thread.
        result = 0;
      } else {
        return -1;
      }
    }
    return result;
  }

  /**
   * Takes a new head portrait (the user's avatar) with the camera (request code 13) or picks it from
   * the gallery (14). The owning WebActivity uploads the picture when it comes back.
   */
  public final void changeHP(boolean camera) {
    pickPicture(camera, 13, 14);
  }

  /**
   * Takes a photo with the camera (request code 15) or picks one from the gallery (16). The owning
   * WebActivity uploads the picture when it comes back.
   */
  public final void uploadPhoto(boolean camera) {
    pickPicture(camera, 15, 16);
  }

  private void pickPicture(boolean camera, int cameraCode, int galleryCode) {
    if (this.context instanceof Activity) {
      if (camera)
        ViewUtils.startCameraActivity((Activity) this.context, cameraCode);
      else
        ViewUtils.startGalleryActivity((Activity) this.context, galleryCode);
    }
  }

  public final void setDelegate(PhotoSaveDelegate delegate) {
    if (delegate == null) {
      this.delegateRef = null;
    } else {
      this.delegateRef = new WeakReference(delegate);
    }
  }

}
