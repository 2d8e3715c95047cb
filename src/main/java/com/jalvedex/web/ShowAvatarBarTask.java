/*
 * Attaches the avatar bar under viewKey, created earlier by CreateAvatarBarTask, to the owner's
 * web view through ViewUtils.addView. Only the web view is null-checked here; the lookup result
 * goes to addView as it is.
 */
package com.jalvedex.web;

import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.view.AvatarBar;

final class ShowAvatarBarTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    ShowAvatarBarTask(WebScriptBase owner, String viewKey) {
        this.owner = owner;
        this.viewKey = viewKey;
    }

    public final void run() {
        PapayaWebView localPapayaWebView = this.owner.webView;
        if (localPapayaWebView != null)
            ViewUtils.addView(localPapayaWebView, (AvatarBar) this.owner.avatarBars.get(this.viewKey));
    }
}
