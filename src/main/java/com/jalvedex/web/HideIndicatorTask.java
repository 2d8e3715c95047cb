/*
 * Hides the progress bar under viewKey by detaching it from its parent view. The bar stays in
 * progressBars, so ShowIndicatorTask can attach it again.
 */
package com.jalvedex.web;

import com.jalvedex.support.ViewUtils;

final class HideIndicatorTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    HideIndicatorTask(WebScriptBase owner, String viewKey) {
        this.owner = owner;
        this.viewKey = viewKey;
    }

    public final void run() {
        ViewUtils.removeFromSuperView(this.owner.progressBars.get(this.viewKey));
    }
}
