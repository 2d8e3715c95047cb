/*
 * Repositions the horizontal bar under viewKey in the owner's horizontalBars map, using absolute
 * layout params built from left, top, width and height. Unlike the other move tasks, it logs a
 * warning when the key is unknown instead of staying silent.
 */
package com.jalvedex.web;

import com.jalvedex.support.Logger;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.view.HorizontalBar;

final class MoveHorizontalBarTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    private int left;

    private int top;

    private int width;

    private int height;

    MoveHorizontalBarTask(WebScriptBase owner, String viewKey, int left, int top, int width, int height) {
        this.owner = owner;
        this.viewKey = viewKey;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public final void run() {
        HorizontalBar localHorizontalBar = (HorizontalBar) (this.owner.horizontalBars.get(this.viewKey));
        if (localHorizontalBar != null) {
            localHorizontalBar.setLayoutParams(ViewUtils.rawAbsoluteLayoutParams(this.owner.getOwnerActivity(), this.left, this.top, this.width, this.height));
            // The early return keeps the warning for the case where no bar is found.
            return;
        }
        Logger.w("unknown bar");
    }
}
