package com.jalvedex.web;

import android.app.Activity;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.view.HorizontalBar;

/**
 * horibarCreate_json_x_y_w_h_: creates or updates the horizontal bar for viewKey and fills it from
 * the JSON.
 */
final class WebScriptBase$55 implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    private int width;

    private int height;

    private int x;

    private int y;

    private String json;

    WebScriptBase$55(WebScriptBase paramWebScriptBase, String str1, int i, int j, int k, int l, String str2) {
        super();
        this.owner = paramWebScriptBase;
        this.viewKey = str1;
        this.width = i;
        this.height = j;
        this.x = k;
        this.y = l;
        this.json = str2;
    }

    /**
     * Both the activity and the web view must be present. A new bar reports its taps to the
     * script (barButtonClicked).
     */
    public final void run() {
        Activity localActivity = this.owner.getOwnerActivity();
        PapayaWebView localPapayaWebView = this.owner.webView;
        if ((localActivity == null) || (localPapayaWebView == null))
            return;
        HorizontalBar localHorizontalBar = (HorizontalBar) this.owner.horizontalBars.get(this.viewKey);
        if (localHorizontalBar == null) {
            localHorizontalBar = new HorizontalBar(localActivity, this.viewKey);
            localHorizontalBar.setDelegate(this.owner);
            this.owner.horizontalBars.put(this.viewKey, localHorizontalBar);
        }
        localHorizontalBar.setLayoutParams(ViewUtils.rawAbsoluteLayoutParams(localActivity, this.width, this.height, this.x, this.y));
        localHorizontalBar.refreshWithCtx(HttpUtil.parseJsonObject(this.json));
    }
}
