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

    MoveIndicatorTask(WebScriptBase paramWebScriptBase, String str, int i, int j, int k, int l) {
        this.owner = paramWebScriptBase;
        this.viewKey = str;
        this.left = i;
        this.top = j;
        this.width = k;
        this.height = l;
    }

    /**
     * Repositions an existing progress bar; an unknown key is ignored.
     */
    public final void run() {
        ProgressBar localProgressBar = (ProgressBar) this.owner.progressBars.get(this.viewKey);
        if (localProgressBar != null)
            localProgressBar.setLayoutParams(ViewUtils.rawAbsoluteLayoutParams(this.owner.getOwnerActivity(), this.left, this.top, this.width, this.height));
    }
}
