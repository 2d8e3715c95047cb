/*
 * Closes the dialog that hosts the current page. The dialog is dismissed only when the owner's
 * controller is a DialogWebViewController; for any other controller, or none, run() does nothing.
 */
package com.jalvedex.web;

import com.jalvedex.support.DialogWebViewController;

final class HideWebDialogTask implements Runnable {

    private WebScriptBase owner;

    HideWebDialogTask(WebScriptBase owner) {
        this.owner = owner;
    }

    public final void run() {
        WebViewController localWebViewController = this.owner.getController();
        if ((localWebViewController instanceof DialogWebViewController))
            ((DialogWebViewController) localWebViewController).getDialog().dismiss();
    }
}
