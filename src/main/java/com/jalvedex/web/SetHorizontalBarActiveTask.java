package com.jalvedex.web;

import com.jalvedex.view.HorizontalBar;

/**
 * horibarSet_active_: marks one button of a horizontal bar as active.
 */
final class SetHorizontalBarActiveTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    private int active;

    SetHorizontalBarActiveTask(WebScriptBase owner, String viewKey, int active) {
        this.owner = owner;
        this.viewKey = viewKey;
        this.active = active;
    }

    /**
     * An unknown key is ignored.
     */
    public final void run() {
        // The index is passed on as given, with no range check here; the bar is looked up only
        // when the task runs.
        HorizontalBar localHorizontalBar = (HorizontalBar) this.owner.horizontalBars.get(this.viewKey);
        if (localHorizontalBar != null)
            localHorizontalBar.setActiveIndex(this.active);
    }
}
