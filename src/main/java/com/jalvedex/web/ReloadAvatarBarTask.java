/*
 * Refreshes an existing avatar bar under viewKey from a JSON string and the web view's current
 * Papaya URL, without moving or creating it. Nothing happens when the owner has no web view or the
 * key is unknown.
 */
package com.jalvedex.web;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.view.AvatarBar;

final class ReloadAvatarBarTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    private String json;

    ReloadAvatarBarTask(WebScriptBase owner, String viewKey, String json) {
        this.owner = owner;
        this.viewKey = viewKey;
        this.json = json;
    }

    public final void run() {
        PapayaWebView localPapayaWebView = this.owner.webView;
        if (localPapayaWebView != null) {
            AvatarBar localAvatarBar = (AvatarBar) this.owner.avatarBars.get(this.viewKey);
            if (localAvatarBar != null)
                localAvatarBar.refreshWithCtx(HttpUtil.parseJsonObject(this.json), localPapayaWebView.getPapayaURL());
        }
    }
}
