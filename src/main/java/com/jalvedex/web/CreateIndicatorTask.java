/*
 * Creates or repositions the progress bar registered under viewKey in the owner's progressBars
 * map. A bar is created once per key. Each run that passes the null check applies absolute layout
 * params built from left, top, width and height. ShowIndicatorTask attaches the bar to the web
 * view afterwards.
 */
package com.jalvedex.web;

import android.app.Activity;
import android.widget.ProgressBar;

import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.ViewUtils;

final class CreateIndicatorTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    private int left;

    private int top;

    private int width;

    private int height;

    CreateIndicatorTask(WebScriptBase owner, String viewKey, int left, int top, int width, int height) {
        this.owner = owner;
        this.viewKey = viewKey;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public final void run() {
        PapayaWebView localPapayaWebView = this.owner.webView;
        Activity localActivity = this.owner.getOwnerActivity();
        // No bar is created or moved when the owner has no web view or no activity.
        if ((localPapayaWebView == null) || (localActivity == null)) {
            return;
        }
        ProgressBar localProgressBar = (ProgressBar) this.owner.progressBars.get(this.viewKey);
        if (localProgressBar == null) {
            localProgressBar = new ProgressBar(localPapayaWebView.getOwnerActivity());
            this.owner.progressBars.put(this.viewKey, localProgressBar);
        }
        // Unlike CreateAvatarBarTask, the layout params are applied in one place after the lookup,
        // so new and existing bars take the same path.
        localProgressBar.setLayoutParams(ViewUtils.rawAbsoluteLayoutParams(localPapayaWebView.getOwnerActivity(), this.left, this.top, this.width, this.height));
    }
}
