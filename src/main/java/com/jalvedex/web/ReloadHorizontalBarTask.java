/*
 * Refreshes the horizontal bar under viewKey from a parsed JSON string; an unknown key is ignored.
 * Unlike ReloadAvatarBarTask, no web view is needed, because refreshWithCtx here takes only the
 * JSON.
 */
package com.jalvedex.web;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.view.HorizontalBar;

final class ReloadHorizontalBarTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    private String json;

    ReloadHorizontalBarTask(WebScriptBase owner, String viewKey, String json) {
        this.owner = owner;
        this.viewKey = viewKey;
        this.json = json;
    }

    public final void run() {
        HorizontalBar localHorizontalBar = (HorizontalBar) this.owner.horizontalBars.get(this.viewKey);
        if (localHorizontalBar != null)
            localHorizontalBar.refreshWithCtx(HttpUtil.parseJsonObject(this.json));
    }
}
