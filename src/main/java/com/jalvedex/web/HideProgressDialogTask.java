/*
 * Dismisses the shared progress dialog that ShowProgressDialogTask creates on the owner, if it
 * exists. The dialog object stays on the owner for reuse.
 */
package com.jalvedex.web;

final class HideProgressDialogTask implements Runnable {

    private WebScriptBase owner;

    HideProgressDialogTask(WebScriptBase owner) {
        this.owner = owner;
    }

    public final void run() {
        if (this.owner.progressDialog != null)
            this.owner.progressDialog.dismiss();
    }
}
