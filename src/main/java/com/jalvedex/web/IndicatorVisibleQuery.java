/*
 * Reports whether the progress bar under viewKey is attached to a parent view. call() returns
 * Integer 1 when it is attached, and 0 when it is detached or not registered at all.
 */
package com.jalvedex.web;

import android.widget.ProgressBar;

import java.util.concurrent.Callable;

final class IndicatorVisibleQuery implements Callable {

    private WebScriptBase owner;

    private String viewKey;

    IndicatorVisibleQuery(WebScriptBase owner, String viewKey) {
        this.owner = owner;
        this.viewKey = viewKey;
    }

    public final Object call() {
        ProgressBar localProgressBar = (ProgressBar) this.owner.progressBars.get(this.viewKey);
        // ShowIndicatorTask attaches the bar and HideIndicatorTask detaches it, which switches
        // this result.
        if ((localProgressBar != null) && (localProgressBar.getParent() != null))
            return Integer.valueOf(1);
        return Integer.valueOf(0);
    }
}
