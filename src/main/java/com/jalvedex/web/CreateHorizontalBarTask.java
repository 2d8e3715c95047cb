package com.jalvedex.web;

import android.app.Activity;

import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.view.HorizontalBar;

/**
 * horibarCreate_x_y_w_h_: creates or places the horizontal bar for viewKey, without items; a later
 * horibarReload_json_ fills it.
 */
final class CreateHorizontalBarTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    private int width;

    private int height;

    private int x;

    private int y;

    CreateHorizontalBarTask(WebScriptBase owner, String viewKey, int width, int height, int x, int y) {
        this.owner = owner;
        this.viewKey = viewKey;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    public final void run() {
        Activity localActivity = this.owner.getOwnerActivity();
        PapayaWebView localPapayaWebView = this.owner.webView;
        if ((localActivity == null) || (localPapayaWebView == null))
            return;
        // A second call with the same key keeps the existing bar and its delegate, and only
        // changes its layout.
        HorizontalBar localHorizontalBar = (HorizontalBar) this.owner.horizontalBars.get(this.viewKey);
        if (localHorizontalBar == null) {
            localHorizontalBar = new HorizontalBar(localActivity, this.viewKey);
            // The script base is the delegate; this is how taps on the bar reach the script.
            localHorizontalBar.setDelegate(this.owner);
            this.owner.horizontalBars.put(this.viewKey, localHorizontalBar);
        }
        // Applied on both paths, so every call places the bar again.
        localHorizontalBar.setLayoutParams(ViewUtils.rawAbsoluteLayoutParams(localActivity, this.width, this.height, this.x, this.y));
    }
}
