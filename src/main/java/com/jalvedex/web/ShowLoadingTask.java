package com.jalvedex.web;

final class ShowLoadingTask implements Runnable {

    private WebScriptBase owner;

    private String message;

    ShowLoadingTask(WebScriptBase paramWebScriptBase, String str) {
        this.owner = paramWebScriptBase;
        this.message = str;
    }

    /**
     * Shows the controller's loading indicator with the message, if a controller exists.
     */
    public final void run() {
        WebViewController localWebViewController = this.owner.getController();
        if (localWebViewController != null)
            localWebViewController.showLoading(this.message);
    }
}
