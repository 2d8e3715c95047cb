/*
 * Opens a list selection dialog for the owner's web view. A CustomDialog is built on the web
 * view's owner activity, wrapped together with the web view and the parsed JSON, and then shown.
 * Each run creates a new dialog, and nothing happens without a web view.
 */
package com.jalvedex.web;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.view.CustomDialog;
import com.jalvedex.view.WebListDialogWrapper;

final class ShowSelectorTask implements Runnable {

    private WebScriptBase owner;

    private String json;

    ShowSelectorTask(WebScriptBase owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    public final void run() {
        PapayaWebView localPapayaWebView = this.owner.webView;
        if (localPapayaWebView != null)
            new WebListDialogWrapper(new CustomDialog.Builder(localPapayaWebView.getOwnerActivity()).create(), localPapayaWebView, HttpUtil.parseJsonObject(this.json)).getDialog().show();
    }
}
