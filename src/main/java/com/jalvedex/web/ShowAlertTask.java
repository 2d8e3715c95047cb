/*
 * Builds and shows a new alert dialog on each run, bound to the owner's web view and set up from a
 * JSON string. Nothing is cached, so two calls show two dialogs. If the activity or the web view
 * is missing, the whole step is skipped.
 */
package com.jalvedex.web;

import android.app.Activity;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.view.WebAlertDialog;

final class ShowAlertTask implements Runnable {

    private WebScriptBase owner;

    private String json;

    ShowAlertTask(WebScriptBase owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    public final void run() {
        Activity localActivity = this.owner.getOwnerActivity();
        PapayaWebView localPapayaWebView = this.owner.webView;
        if ((localActivity == null) || (localPapayaWebView == null))
            return;
        WebAlertDialog localWebAlertDialog = new WebAlertDialog(localActivity);
        localWebAlertDialog.setWebView(localPapayaWebView);
        localWebAlertDialog.refreshWithCtx(HttpUtil.parseJsonObject(this.json));
        // The dialog is shown only after its web view is bound and its content is set.
        localWebAlertDialog.show();
    }
}
