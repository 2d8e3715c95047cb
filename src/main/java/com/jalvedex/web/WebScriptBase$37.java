package com.jalvedex.web;

final class WebScriptBase$37 implements Runnable {

    private WebScriptBase owner;

    WebScriptBase$37(WebScriptBase paramWebScriptBase) {
        super();
        this.owner = paramWebScriptBase;
    }

    /**
     * Dismisses the shared dialog but keeps the instance for reuse.
     */
    public final void run() {
        if (this.owner.progressDialog != null)
            this.owner.progressDialog.dismiss();
    }
}
