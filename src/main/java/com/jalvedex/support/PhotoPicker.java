/*
 * Handles one photo request at a time for a web page. takePhoto stores the webview and JSON
 * options in two static fields and launches the camera or gallery. onPhotoTaken, given the
 * activity result, scales the image, saves it in the web cache and calls the page's JavaScript
 * callback. Both fields are reset after every result.
 */
package com.jalvedex.support;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.jalvedex.CacheManagerBase;

import java.io.File;

import org.json.JSONObject;

public final class PhotoPicker {
  private static PapayaWebView webView;
  private static JSONObject callbackParams;

  /**
   * Drops a pending request without answering it; used when the SDK quits.
   */
  public static void clear() {
    webView = null;
    callbackParams = null;
  }

  public static void onPhotoTaken(Activity activity, int requestCode, int resultCode, Intent data) {
    try {
      if (webView != null && callbackParams != null) {
        if (activity != webView.getOwnerActivity())
          Logger.dw("activity is not equal!");

        // getString throws if "callback" is missing; the catch logs it and the fields are still
        // reset below.
        String callback = callbackParams.getString("callback");
        String cid = callbackParams.optString("id", "");

        if (resultCode == Activity.RESULT_OK) {
          Bitmap bmp;
          int width = callbackParams.optInt("width", 128);
          int height = callbackParams.optInt("height", 128);

          // 11 is the camera request code used by takePhoto; any other code is read as a gallery
          // result via data.getData().
          if (requestCode == 11) {
            bmp = ViewUtils.getCameraBitmap(activity, data, width, height, true);
          } else {
            bmp = ViewUtils.createScaledBitmap(activity.getContentResolver(), data.getData(), width, height, true);
          }

          if (bmp != null) {
            // There is one cache file per request id, e.g. id "a7" gives "__pria_take_a7", so
            // reusing an id overwrites the earlier image.
            String fname = "__pria_take_" + cid;
            File file = CacheManagerBase.getWebCache().getCacheFile(fname);
            // PNG is used only when format is exactly "png", otherwise JPEG; quality defaults to
            // 35.
            StreamUtils.saveBitmap(bmp, file,
                "png".equals(callbackParams.optString("format", "")) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                callbackParams.optInt("quality", 35));
            // The page gets callback(id, 1, uri) here and callback(id, 0, null) on a failed decode
            // or a non-OK result.
            webView.callJSFunc("%s('%s', %d, '%s')", callback, HttpUtil.escapeJS(cid), 1,
                HttpUtil.escapeJS(ContentUriConstants.cacheUri + CacheManagerBase.getWebCache().getUriPath(file)));
          } else {
            webView.callJSFunc("%s('%s', %d, null)", callback, HttpUtil.escapeJS(cid), 0);
          }
        } else {
          webView.callJSFunc("%s('%s', %d, null)", callback, HttpUtil.escapeJS(cid), 0);
        }
      } else {
        Logger.e("webview or config is null");
      }
    } catch (Exception e) {
      Logger.e(e, "Failed to process taken picture");
    }
    webView = null;
    callbackParams = null;
  }

  public static void takePhoto(PapayaWebView wv, JSONObject params) {
    if (webView != null || callbackParams != null) {
      Logger.dw("invalid states for takePhoto");
    }
    webView = wv;
    callbackParams = params;
    try {
      Activity activity = webView.getOwnerActivity();
      if (activity != null) {
        if (callbackParams.optInt("source", 0) == 0) { // camera
          ViewUtils.startCameraActivity(activity, 11);
        } else { // album
          ViewUtils.startGalleryActivity(activity, 12);
        }
      }
    } catch (Exception e) {
      Logger.e(e, "Failed to start take picture");
    }
  }
}
