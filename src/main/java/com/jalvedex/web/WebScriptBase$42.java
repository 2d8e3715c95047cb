package com.jalvedex.web;

final class WebScriptBase$42 implements Runnable {

    private WebScriptBase owner;

    WebScriptBase$42(WebScriptBase paramWebScriptBase) {
        super();
        this.owner = paramWebScriptBase;
    }

    /**
     * Hides the controller's loading indicator, if a controller exists.
     */
    public final void run() {
        WebViewController localWebViewController = this.owner.getController();
        if (localWebViewController != null)
            localWebViewController.hideLoading();
    }
}
