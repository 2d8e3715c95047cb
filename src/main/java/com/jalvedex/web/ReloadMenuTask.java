package com.jalvedex.web;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.view.WebMenuView;

/**
 * menuReload_json_: refills a menu's items.
 */
final class ReloadMenuTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    private String json;

    ReloadMenuTask(WebScriptBase owner, String viewKey, String json) {
        this.owner = owner;
        this.viewKey = viewKey;
        this.json = json;
    }

    /**
     * Refreshes an existing menu with the parsed JSON; an unknown key is ignored.
     */
    public final void run() {
        // The key is looked up when the task runs, not when it was queued, so a menu removed in
        // between is simply skipped.
        WebMenuView localWebMenuView = (WebMenuView) this.owner.webMenus.get(this.viewKey);
        if (localWebMenuView != null)
            localWebMenuView.refreshWithCtx(HttpUtil.parseJsonObject(this.json));
    }
}
