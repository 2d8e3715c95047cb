/*
 * Repositions an existing web menu under viewKey with absolute layout params built from left, top,
 * width and height. An unknown key is ignored without logging, and the menu keeps the content
 * CreateMenuTask last gave it.
 */
package com.jalvedex.web;

import com.jalvedex.support.ViewUtils;
import com.jalvedex.view.WebMenuView;

final class MoveMenuTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    private int left;

    private int top;

    private int width;

    private int height;

    MoveMenuTask(WebScriptBase owner, String viewKey, int left, int top, int width, int height) {
        this.owner = owner;
        this.viewKey = viewKey;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public final void run() {
        WebMenuView localWebMenuView = (WebMenuView) this.owner.webMenus.get(this.viewKey);
        if (localWebMenuView != null)
            localWebMenuView.setLayoutParams(ViewUtils.rawAbsoluteLayoutParams(this.owner.getOwnerActivity(), this.left, this.top, this.width, this.height));
    }
}
