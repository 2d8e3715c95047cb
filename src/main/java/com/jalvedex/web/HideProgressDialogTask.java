package com.jalvedex.web;

final class HideProgressDialogTask implements Runnable {

    private WebScriptBase owner;

    HideProgressDialogTask(WebScriptBase paramWebScriptBase) {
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
