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

    MoveAvatarBarTask(WebScriptBase paramWebScriptBase, String str, int i, int j, int k, int l) {
        this.owner = paramWebScriptBase;
        this.viewKey = str;
        this.left = i;
        this.top = j;
        this.width = k;
        this.height = l;
    }

    /**
     * Repositions an existing avatar bar; an unknown key is ignored.
     */
    public final void run() {
        AvatarBar localAvatarBar = (AvatarBar) this.owner.avatarBars.get(this.viewKey);
        if (localAvatarBar != null)
            localAvatarBar.setLayoutParams(ViewUtils.rawAbsoluteLayoutParams(this.owner.getOwnerActivity(), this.left, this.top, this.width, this.height));
    }
}
