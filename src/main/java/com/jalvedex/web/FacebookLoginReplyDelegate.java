package com.jalvedex.web;

import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.StringUtils;
import com.jalvedex.support.UrlRequest;
import com.jalvedex.support.UrlRequestDelegate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to the login request that FacebookLoginTask starts; the body is read as UTF-8
 * JSON.
 */
final class FacebookLoginReplyDelegate implements UrlRequestDelegate {
  private FacebookLoginTask parentCallback;

  FacebookLoginReplyDelegate(FacebookLoginTask callback) {
    this.parentCallback = callback;
  }

  @Override
  public final void requestFailed(UrlRequest request, int code) {
    // Any connection failure clears the loading indicator (while the page is open) before
    // showing a fixed message.
    if (this.parentCallback.webScriptBase.getController() != null)
      this.parentCallback.webScriptBase.getController().hideLoading();
    // The failure code is not used, so every connection failure shows the same text.
    this.parentCallback.webScriptBase.info_type_("Failed to connect with facebook", 0);
  }

  @Override
  public final void requestFinished(UrlRequest request) {
    byte[] data = request.getData();
    JSONObject jsonObject = HttpUtil.parseJsonObject(StringUtils.utf8String(data, null));
    try {
      // A status of 1 counts as success and finishes the login activity; any other status reports
      // the server's error text.
      if (jsonObject.getInt("status") == 1)
        ActivityManager.finishLoginActivity();
      else {
        String error = jsonObject.getString("error");
        // The loading indicator is hidden only on the failure path, since success finishes the
        // login activity.
        if (this.parentCallback.webScriptBase.getController() != null)
          this.parentCallback.webScriptBase.getController().hideLoading();
        this.parentCallback.webScriptBase.info_type_(error, 0);
      }
    } catch (JSONException e) {
      // A missing status or error key ends the loading as a failed connection does.
      e.printStackTrace();
      // Code 0 only fills the parameter; requestFailed never reads it.
      requestFailed(request, 0);
    }
  }
}
