/*
 * Creates or updates the avatar bar registered under viewKey, then refreshes its content from a
 * JSON string. A bar is built once per key and cached in the owner's avatarBars map, so later runs
 * with the same key only give it new layout params and reload it. The bar is not attached to the
 * web view here; ShowAvatarBarTask does that separately.
 */
package com.jalvedex.web;

import android.app.Activity;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.view.AvatarBar;

final class CreateAvatarBarTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    private int left;

    private int top;

    private int width;

    private int height;

    private String json;

    CreateAvatarBarTask(WebScriptBase owner, String viewKey, int left, int top, int width, int height, String json) {
        this.owner = owner;
        this.viewKey = viewKey;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.json = json;
    }

    public final void run() {
        PapayaWebView localPapayaWebView = this.owner.webView;
        Activity localActivity = this.owner.getOwnerActivity();
        // Building and binding the bar needs both the web view and the activity, so the task does
        // nothing when either is missing.
        if ((localPapayaWebView == null) || (localActivity == null)) {
            return;
        }
        AvatarBar localAvatarBar = (AvatarBar) this.owner.avatarBars.get(this.viewKey);
        // A new bar has its web view bound before it is stored, so later tasks that look up the
        // key get a bar that is ready to use.
        if (localAvatarBar == null) {
            localAvatarBar = new AvatarBar(localActivity);
            localAvatarBar.setLayoutParams(ViewUtils.rawAbsoluteLayoutParams(localActivity, this.left, this.top, this.width, this.height));
            localAvatarBar.setWebView(localPapayaWebView);
            this.owner.avatarBars.put(this.viewKey, localAvatarBar);
        }
        else {
            localAvatarBar.setLayoutParams(ViewUtils.rawAbsoluteLayoutParams(localActivity, this.left, this.top, this.width, this.height));
        }
        // Runs for both new and existing bars, passing the web view's current Papaya URL along
        // with the parsed JSON.
        localAvatarBar.refreshWithCtx(HttpUtil.parseJsonObject(this.json), localPapayaWebView.getPapayaURL());
    }
}
