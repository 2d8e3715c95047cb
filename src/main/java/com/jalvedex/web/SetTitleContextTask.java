/*
 * Stores a title context, parsed from JSON, on the web view's current history page, then asks the
 * owner's controller to update the activity title from the web view. Both steps need the web view.
 * The title update still runs when there is no history page, and it is skipped when there is no
 * controller.
 */
package com.jalvedex.web;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.WebPage;

final class SetTitleContextTask implements Runnable {

    private WebScriptBase owner;

    private String json;

    SetTitleContextTask(WebScriptBase owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    public final void run() {
        PapayaWebView localPapayaWebView = this.owner.webView;
        WebPage localWebPage;
        WebViewController localWebViewController;
        if (localPapayaWebView != null) {
            localWebPage = localPapayaWebView.getHistory();
            // The context is set first, so the title update that follows runs after the page
            // already holds the new context.
            if (localWebPage != null)
                localWebPage.setTitleCtx(HttpUtil.parseJsonObject(this.json));
            localWebViewController = this.owner.getController();
            if (localWebViewController == null)
                return;
            localWebViewController.updateActivityTitle(localPapayaWebView);
        }
    }
}
