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

    CreateFilledHorizontalBarTask(WebScriptBase paramWebScriptBase, String str1, int i, int j, int k, int l, String str2) {
        this.owner = paramWebScriptBase;
        this.viewKey = str1;
        this.width = i;
        this.height = j;
        this.x = k;
        this.y = l;
        this.json = str2;
    }

    /**
     * Both the activity and the web view must be present. Creates or places the bar as
     * horibarCreate_x_y_w_h_ does (a new bar reports its taps to the script, barButtonClicked),
     * then fills it as horibarReload_json_ does.
     */
    public final void run() {
        Activity localActivity = this.owner.getOwnerActivity();
        PapayaWebView localPapayaWebView = this.owner.webView;
        if ((localActivity == null) || (localPapayaWebView == null))
            return;
        new CreateHorizontalBarTask(this.owner, this.viewKey, this.width, this.height, this.x, this.y).run();
        new ReloadHorizontalBarTask(this.owner, this.viewKey, this.json).run();
    }
}
