/*
 * Shows a new pictures dialog for the owner's web view, built on that web view's owner activity.
 * Unlike ShowAlertTask and ShowDatePickerTask, it hands the JSON string over without parsing it.
 */
package com.jalvedex.web;

import com.jalvedex.support.PapayaWebView;
import com.jalvedex.view.WebPicturesDialog;

final class ShowPicturesTask implements Runnable {

    private WebScriptBase owner;

    private String json;

    ShowPicturesTask(WebScriptBase owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    public final void run() {
        PapayaWebView localPapayaWebView = this.owner.webView;
        if (localPapayaWebView != null)
            new WebPicturesDialog(localPapayaWebView.getOwnerActivity(), localPapayaWebView, this.json).show();
    }
}
