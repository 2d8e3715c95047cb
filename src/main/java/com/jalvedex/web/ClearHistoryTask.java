package com.jalvedex.web;

/**
 * historyClear_: drops history pages around this script's web view. Mode 1 drops the oldest pages
 * up to this one; mode 2 drops the pages between the first one and this one (see
 * WebViewController.clearHistory).
 */
final class ClearHistoryTask implements Runnable {

    private WebScriptBase owner;

    private int mode;

    ClearHistoryTask(WebScriptBase owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    public final void run() {
        WebViewController localWebViewController = this.owner.getController();
        // The script's own web view marks the cut point for both modes. Without a controller
        // nothing is dropped.
        if (localWebViewController != null)
            localWebViewController.clearHistory(this.mode, this.owner.webView);
    }
}
