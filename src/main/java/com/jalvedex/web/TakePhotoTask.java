/*
 * Parses the JSON argument string and starts taking a photo for the script's web view.
 */
package com.jalvedex.web;

import android.app.Activity;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.PhotoPicker;

import org.json.JSONObject;

final class TakePhotoTask implements Runnable {
  private WebScriptBase webScriptBase;
  private String jsonArgs;

  TakePhotoTask(WebScriptBase base, String args) {
    this.webScriptBase = base;
    this.jsonArgs = args;
  }

  @Override
  public final void run() {
    Activity activity = this.webScriptBase.getOwnerActivity();
    PapayaWebView webView = this.webScriptBase.webView;
    // Both an owner activity and a web view are required, although only the web view and the
    // parsed options are passed to PhotoPicker.
    if ((activity != null) && (webView != null)) {
      JSONObject jsonObject = HttpUtil.parseJsonObject(this.jsonArgs);
      PhotoPicker.takePhoto(webView, jsonObject);
    }
  }
}
