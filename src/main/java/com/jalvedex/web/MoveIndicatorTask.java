/*
 * Repositions an existing progress bar under viewKey with absolute layout params built from left,
 * top, width and height; an unknown key does nothing. IndicatorFrameQuery then reports the new
 * frame, and whether the bar is attached stays as it was.
 */
package com.jalvedex.web;

import android.widget.ProgressBar;

import com.jalvedex.support.ViewUtils;

final class MoveIndicatorTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    private int left;

    private int top;

    private int width;

    private int height;

    MoveIndicatorTask(WebScriptBase owner, String viewKey, int left, int top, int width, int height) {
        this.owner = owner;
        this.viewKey = viewKey;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public final void run() {
        ProgressBar localProgressBar = (ProgressBar) this.owner.progressBars.get(this.viewKey);
        if (localProgressBar != null)
            localProgressBar.setLayoutParams(ViewUtils.rawAbsoluteLayoutParams(this.owner.getOwnerActivity(), this.left, this.top, this.width, this.height));
    }
}
