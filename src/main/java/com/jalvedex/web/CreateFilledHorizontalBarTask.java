package com.jalvedex.web;

import android.app.Activity;

import com.jalvedex.support.PapayaWebView;

/**
 * horibarCreate_json_x_y_w_h_: creates or updates the horizontal bar for viewKey and fills it from
 * the JSON.
 */
final class CreateFilledHorizontalBarTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    private int width;

    private int height;

    private int x;

    private int y;

    private String json;

    CreateFilledHorizontalBarTask(WebScriptBase owner, String viewKey, int width, int height, int x, int y, String json) {
        this.owner = owner;
        this.viewKey = viewKey;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.json = json;
    }

    /**
     * Both the activity and the web view must be present. Creates or places the bar as
     * horibarCreate_x_y_w_h_ does (a new bar reports its taps to the script, barButtonClicked),
     * then fills it as horibarReload_json_ does.
     */
    public final void run() {
        Activity localActivity = this.owner.getOwnerActivity();
        PapayaWebView localPapayaWebView = this.owner.webView;
        // This is checked here as well, so neither step runs unless both can find the activity and
        // the web view.
        if ((localActivity == null) || (localPapayaWebView == null))
            return;
        // Create must run first so a bar is registered under viewKey before the fill step runs.
        // Both steps run inline on this thread, not posted.
        new CreateHorizontalBarTask(this.owner, this.viewKey, this.width, this.height, this.x, this.y).run();
        new ReloadHorizontalBarTask(this.owner, this.viewKey, this.json).run();
    }
}
