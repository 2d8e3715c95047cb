/*
 * Shows a single progress dialog kept on the owner, creating it on first use and reusing it
 * afterwards with a new title and message. The dialog is made non-cancelable, so it stays up until
 * code dismisses it, for example HideProgressDialogTask.
 */
package com.jalvedex.web;

import android.app.Activity;
import android.app.ProgressDialog;

final class ShowProgressDialogTask implements Runnable {

    private WebScriptBase owner;

    private String title;

    private String message;

    ShowProgressDialogTask(WebScriptBase owner, String title, String message) {
        this.owner = owner;
        this.title = title;
        this.message = message;
    }

    public final void run() {
        Activity localActivity = this.owner.getOwnerActivity();
        if (localActivity == null) {
            return;
        }
        if (this.owner.progressDialog == null) {
            this.owner.progressDialog = new ProgressDialog(localActivity);
            this.owner.progressDialog.setCancelable(false);
        }
        this.owner.progressDialog.setTitle(this.title);
        this.owner.progressDialog.setMessage(this.message);
        // Checking isShowing means a second call while the dialog is visible only updates its text
        // and does not call show again.
        if (!this.owner.progressDialog.isShowing()) {
            this.owner.progressDialog.show();
        }
    }
}
