/*
 * Asks the owner's current controller to show its loading indicator with the given message.
 * Without a controller nothing happens; HideLoadingTask reverses this.
 */
package com.jalvedex.web;

final class ShowLoadingTask implements Runnable {

    private WebScriptBase owner;

    private String message;

    ShowLoadingTask(WebScriptBase owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    public final void run() {
        WebViewController localWebViewController = this.owner.getController();
        if (localWebViewController != null)
            localWebViewController.showLoading(this.message);
    }
}
