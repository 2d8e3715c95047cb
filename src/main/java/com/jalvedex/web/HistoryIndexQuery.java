package com.jalvedex.web;

import java.util.concurrent.Callable;

/**
 * historyIndex(): where this script's web view sits in the controller's history, 0 being the
 * oldest page.
 */
final class HistoryIndexQuery implements Callable {

    private WebScriptBase owner;

    HistoryIndexQuery(WebScriptBase owner) {
        this.owner = owner;
    }

    /**
     * Without a controller, or when the web view is not in the history, the index is -1.
     */
    public final Object call() {
        WebViewController localWebViewController = this.owner.getController();
        // -1 without a controller, so a missing controller reads the same as a page not in the
        // history.
        return Integer.valueOf(localWebViewController != null ? localWebViewController.historyIndex(this.owner.webView) : -1);
    }
}
