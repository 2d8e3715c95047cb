/*
 * Asks the owner's current controller to hide its loading indicator, undoing ShowLoadingTask; when
 * the owner has no controller it does nothing.
 */
package com.jalvedex.web;

final class HideLoadingTask implements Runnable {

    private WebScriptBase owner;

    HideLoadingTask(WebScriptBase owner) {
        this.owner = owner;
    }

    public final void run() {
        WebViewController localWebViewController = this.owner.getController();
        if (localWebViewController != null)
            localWebViewController.hideLoading();
    }
}
