/*
 * Tells the owner's web view delegate that the page has loaded by calling onWebLoaded with the web
 * view itself. If the web view or its delegate is missing, run() does nothing.
 */
package com.jalvedex.web;

import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.PapayaWebViewDelegate;

final class NotifyWebLoadedTask implements Runnable {

    private WebScriptBase owner;

    NotifyWebLoadedTask(WebScriptBase owner) {
        this.owner = owner;
    }

    public final void run() {
        PapayaWebView localPapayaWebView = this.owner.webView;
        if (localPapayaWebView != null) {
            PapayaWebViewDelegate localPapayaWebViewDelegate = localPapayaWebView.getDelegate();
            if (localPapayaWebViewDelegate != null)
                localPapayaWebViewDelegate.onWebLoaded(localPapayaWebView);
        }
    }
}
