package com.jalvedex.web;

import com.jalvedex.support.Logger;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.view.HorizontalBar;

/**
 * Deferred task that repositions the horizontal bar registered under viewKey.
 */
final class MoveHorizontalBarTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    private int left;

    private int top;

    private int width;

    private int height;

    MoveHorizontalBarTask(WebScriptBase paramWebScriptBase, String str, int i, int j, int k, int l) {
        this.owner = paramWebScriptBase;
        this.viewKey = str;
        this.left = i;
        this.top = j;
        this.width = k;
        this.height = l;
    }

    /**
     * Moves an existing horizontal bar to the given absolute rectangle. The bar is never created
     * here; an unknown key only logs a warning and changes nothing.
     */
    public final void run() {
        HorizontalBar localHorizontalBar = (HorizontalBar) (this.owner.horizontalBars.get(this.viewKey));
        if (localHorizontalBar != null) {
            localHorizontalBar.setLayoutParams(ViewUtils.rawAbsoluteLayoutParams(this.owner.getOwnerActivity(), this.left, this.top, this.width, this.height));
            return;
        }
        Logger.w("unknown bar");
    }
}
