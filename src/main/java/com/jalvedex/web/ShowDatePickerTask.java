/*
 * Opens a date picker dialog set up from a JSON string and bound to the owner's web view. Each run
 * creates a new wrapper and dialog, and nothing happens without a web view.
 */
package com.jalvedex.web;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.view.WebDatePickerDialogWrapper;

final class ShowDatePickerTask implements Runnable {

    private WebScriptBase owner;

    private String json;

    ShowDatePickerTask(WebScriptBase owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    public final void run() {
        PapayaWebView localPapayaWebView = this.owner.webView;
        if (localPapayaWebView != null)
            new WebDatePickerDialogWrapper(localPapayaWebView, HttpUtil.parseJsonObject(this.json)).getDialog().show();
    }
}
