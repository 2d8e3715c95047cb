/*
 * Opens a new WebDialog on the owner's activity, loads url in the dialog's controller, and links
 * that controller back to the owner's controller as its parent. The parent link is what lets
 * CallDialogParentTask, running inside the dialog, reach the page that opened it.
 */
package com.jalvedex.web;

import android.app.Activity;

import com.jalvedex.view.WebDialog;

final class ShowWebDialogTask implements Runnable {

    private WebScriptBase owner;

    private String url;

    ShowWebDialogTask(WebScriptBase owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public final void run() {
        Activity localActivity = this.owner.getOwnerActivity();
        if (localActivity == null)
            return;
        WebDialog localWebDialog = new WebDialog(localActivity);
        localWebDialog.show();
        localWebDialog.getController().openUrl(this.url);
        localWebDialog.getController().setParentController(this.owner.getController());
    }
}
