package com.jalvedex.web;

import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.view.HorizontalBar;

/**
 * horibarShow_: puts a created horizontal bar over the web view.
 */
final class ShowHorizontalBarTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    ShowHorizontalBarTask(WebScriptBase owner, String viewKey) {
        this.owner = owner;
        this.viewKey = viewKey;
    }

    /**
     * It does nothing when the web view is gone.
     */
    public final void run() {
        PapayaWebView localPapayaWebView = this.owner.webView;
        // Only the web view is checked. An unknown key passes null to ViewUtils.addView, since
        // this task does not check that the bar was created.
        if (localPapayaWebView != null)
            ViewUtils.addView(localPapayaWebView, (HorizontalBar) this.owner.horizontalBars.get(this.viewKey));
    }
}
