/*
 * Repositions an existing avatar bar under viewKey by replacing its layout params with absolute
 * ones built from left, top, width and height. An unknown key is ignored, so unlike
 * CreateAvatarBarTask this never creates a bar, and the bar's content is left untouched.
 */
package com.jalvedex.web;

import com.jalvedex.support.ViewUtils;
import com.jalvedex.view.AvatarBar;

final class MoveAvatarBarTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    private int left;

    private int top;

    private int width;

    private int height;

    MoveAvatarBarTask(WebScriptBase owner, String viewKey, int left, int top, int width, int height) {
        this.owner = owner;
        this.viewKey = viewKey;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public final void run() {
        AvatarBar localAvatarBar = (AvatarBar) this.owner.avatarBars.get(this.viewKey);
        if (localAvatarBar != null)
            localAvatarBar.setLayoutParams(ViewUtils.rawAbsoluteLayoutParams(this.owner.getOwnerActivity(), this.left, this.top, this.width, this.height));
    }
}
