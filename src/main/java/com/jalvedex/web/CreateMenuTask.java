/*
 * Creates or updates the web menu registered under viewKey in the owner's webMenus map, then
 * refreshes it from a JSON string. A new menu receives its key and absolute layout when it is
 * constructed, and its web view is bound before it is cached. An existing menu only gets new
 * layout params. Unlike the avatar bar path, refreshWithCtx here takes only the parsed JSON and no
 * URL.
 */
package com.jalvedex.web;

import android.app.Activity;

import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.view.WebMenuView;

final class CreateMenuTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    private int left;

    private int top;

    private int width;

    private int height;

    private String json;

    CreateMenuTask(WebScriptBase owner, String viewKey, int left, int top, int width, int height, String json) {
        this.owner = owner;
        this.viewKey = viewKey;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.json = json;
    }

    public final void run() {
        Activity localActivity = this.owner.getOwnerActivity();
        PapayaWebView localPapayaWebView = this.owner.webView;
        // Without an activity or a web view nothing is created, moved or refreshed.
        if ((localActivity == null) || (localPapayaWebView == null))
            return;
        WebMenuView localWebMenuView = (WebMenuView) this.owner.webMenus.get(this.viewKey);
        if (localWebMenuView == null) {
            // The view key is passed to the menu itself, together with layout params built from
            // left, top, width and height.
            localWebMenuView = new WebMenuView(localActivity, this.viewKey, ViewUtils.rawAbsoluteLayoutParams(localActivity, this.left, this.top, this.width, this.height));
            localWebMenuView.setWebView(localPapayaWebView);
            this.owner.webMenus.put(this.viewKey, localWebMenuView);
        }
        else {
            localWebMenuView.setLayoutParams(ViewUtils.rawAbsoluteLayoutParams(localActivity, this.left, this.top, this.width, this.height));
        }
        localWebMenuView.refreshWithCtx(HttpUtil.parseJsonObject(this.json));
    }
}
