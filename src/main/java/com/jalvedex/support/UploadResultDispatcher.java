/*
 * Delivers image-upload results to a WebActivity in two ways. The fire methods look the activity
 * up through ActivityManager by its hash code and log any exception. The on methods use the single
 * activity registered by startUploading and then forget it, so one registration gets at most one
 * result.
 */
package com.jalvedex.support;

import com.jalvedex.web.WebActivity;

public final class UploadResultDispatcher {
  /**
   * One registration at a time: a later startUploading replaces the earlier one, and clear drops
   * it without a callback.
   */
  private static WebActivity webActivity;

  private UploadResultDispatcher() {
  }

  public static void clear() {
    webActivity = null;
  }

  public static synchronized void fireImageUploadFailed(int hashCode, int upload_id) {
    try {
      WebActivity aty = (WebActivity) ActivityManager.findActivity(WebActivity.class, hashCode);
      if (aty != null) {
        aty.onImageUploadFailed(upload_id);
      }
    } catch (Exception e) {
      Logger.e(e, "Failed to fireImageUploaded");
    }
  }

  public static synchronized void fireImageUploaded(int hashCode, int upload_id, int image_id) {
    try {
      WebActivity aty = (WebActivity) ActivityManager.findActivity(WebActivity.class, hashCode);
      if (aty != null) {
        aty.onImageUploaded(upload_id, image_id);
      }
    } catch (Exception e) {
      Logger.e(e, "Failed to fireImageUploaded");
    }
  }

  public static void onImageUploadFailed(int upload_id) {
    if (webActivity != null) {
      try {
        webActivity.onImageUploadFailed(upload_id);
      } catch (Exception e) {
        Logger.e(e, "Failed to invoke onImageUploadFailed");
      }
    }
    // Cleared after the try block, so the registration ends even when the callback throws.
    webActivity = null;
  }

  public static void onImageUploaded(int upload_id, int image_id) {
    if (webActivity != null) {
      try {
        webActivity.onImageUploaded(upload_id, image_id);
      } catch (Exception e) {
        Logger.e(e, "Failed to invoke onImageUploaded");
      }
    }
    webActivity = null;
  }

  public static void startUploading(WebActivity context) {
    webActivity = context;
  }

}
