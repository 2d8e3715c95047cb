package com.jalvedex.web;

import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.view.WebMenuView;

/**
 * menuShow_: puts a created menu over the web view.
 */
final class ShowMenuTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    ShowMenuTask(WebScriptBase owner, String viewKey) {
        this.owner = owner;
        this.viewKey = viewKey;
    }

    /**
     * Attaches the menu registered under the key to the web view. It does nothing when the web view
     * is gone.
     */
    public final void run() {
        PapayaWebView localPapayaWebView = this.owner.webView;
        // Only the web view is checked; a key with no registered menu hands null to
        // ViewUtils.addView, which decides how to treat it.
        if (localPapayaWebView != null)
            ViewUtils.addView(localPapayaWebView, (WebMenuView) this.owner.webMenus.get(this.viewKey));
    }
}
