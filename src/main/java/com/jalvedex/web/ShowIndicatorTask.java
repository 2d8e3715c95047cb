/*
 * Attaches the progress bar registered under viewKey, set up by CreateIndicatorTask, to the
 * owner's web view through ViewUtils.addView, undoing HideIndicatorTask.
 */
package com.jalvedex.web;

import android.view.View;

import com.jalvedex.support.ViewUtils;

final class ShowIndicatorTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    ShowIndicatorTask(WebScriptBase owner, String viewKey) {
        this.owner = owner;
        this.viewKey = viewKey;
    }

    public final void run() {
        ViewUtils.addView(this.owner.webView, (View) this.owner.progressBars.get(this.viewKey));
    }
}
