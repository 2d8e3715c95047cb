/*
 * Runs a script string in the controller that opened the current dialog. callJS is invoked only
 * when the owner's controller is a DialogWebViewController with a non-null parent controller; in
 * every other case run() does nothing.
 */
package com.jalvedex.web;

import com.jalvedex.support.DialogWebViewController;

final class CallDialogParentTask implements Runnable {

    private WebScriptBase owner;

    private String script;

    CallDialogParentTask(WebScriptBase owner, String script) {
        this.owner = owner;
        this.script = script;
    }

    public final void run() {
        WebViewController localWebViewController = this.owner.getController();
        if ((localWebViewController instanceof DialogWebViewController)) {
            WebViewController localWebViewController2 = ((DialogWebViewController) localWebViewController).getParentController();
            // ShowWebDialogTask is one place that sets this parent link through
            // setParentController.
            if (localWebViewController2 != null)
                localWebViewController2.callJS(this.script);
        }
    }
}
