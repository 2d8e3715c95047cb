package com.jalvedex.web;

import com.jalvedex.support.ViewUtils;

/**
 * horibarHide_: takes a horizontal bar off the screen.
 */
final class HideHorizontalBarTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    HideHorizontalBarTask(WebScriptBase owner, String viewKey) {
        this.owner = owner;
        this.viewKey = viewKey;
    }

    /**
     * Detaches the bar from its parent but keeps it registered, so it can be shown again.
     */
    public final void run() {
        // An unknown key hands null to removeFromSuperView; the map entry is left in place either
        // way.
        ViewUtils.removeFromSuperView(this.owner.horizontalBars.get(this.viewKey));
    }
}
