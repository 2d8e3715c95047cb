/*
 * Builds a new multiple-input view on the web view's owner activity, binds it to the web view,
 * sets it up from a parsed JSON string and shows it. The web view is the only prerequisite, and
 * each run creates a separate view.
 */
package com.jalvedex.web;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.view.WebMultipleInputView;

final class ShowMultipleInputTask implements Runnable {

    private WebScriptBase owner;

    private String json;

    ShowMultipleInputTask(WebScriptBase owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    public final void run() {
        PapayaWebView localPapayaWebView = this.owner.webView;
        if (localPapayaWebView != null) {
            WebMultipleInputView localWebMultipleInputView = new WebMultipleInputView(localPapayaWebView.getOwnerActivity());
            localWebMultipleInputView.setWebView(localPapayaWebView);
            localWebMultipleInputView.configureWithJson(HttpUtil.parseJsonObject(this.json));
            // show() comes last, so the view appears only after it is bound and set up.
            localWebMultipleInputView.show();
        }
    }
}
