package com.jalvedex.web;

import com.jalvedex.support.ViewUtils;

final class HideIndicatorTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    HideIndicatorTask(WebScriptBase paramWebScriptBase, String str) {
        this.owner = paramWebScriptBase;
        this.viewKey = str;
    }

    /**
     * Detaches the progress bar but leaves it registered under its key.
     */
    public final void run() {
        ViewUtils.removeFromSuperView(this.owner.progressBars.get(this.viewKey));
    }
}
