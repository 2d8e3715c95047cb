package com.jalvedex.web;

import java.util.concurrent.Callable;

/**
 * historyCount(): the number of pages in the controller's history.
 */
final class HistoryCountQuery implements Callable {

    private WebScriptBase owner;

    HistoryCountQuery(WebScriptBase owner) {
        this.owner = owner;
    }

    /**
     * Without a controller the count is 0.
     */
    public final Object call() {
        WebViewController localWebViewController = this.owner.getController();
        // Boxed because Callable returns Object; a controller with an empty history also gives 0.
        return Integer.valueOf(localWebViewController != null ? localWebViewController.getHistories().size() : 0);
    }
}
