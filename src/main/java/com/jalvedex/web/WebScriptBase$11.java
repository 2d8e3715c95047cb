package com.jalvedex.web;

final class WebScriptBase$11 implements Runnable {

    private WebScriptBase owner;

    WebScriptBase$11(WebScriptBase paramWebScriptBase) {
        super();
        this.owner = paramWebScriptBase;
    }

    /**
     * Hides the view manager's loading views; it carries no arguments.
     */
    public final void run() {
        this.owner.viewManager.hideLoadingViews();
    }
}
