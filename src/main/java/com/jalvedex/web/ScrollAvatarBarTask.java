/*
 * Scrolls the avatar bar under viewKey to the given item; an unknown key is ignored.
 */
package com.jalvedex.web;

import com.jalvedex.view.AvatarBar;

final class ScrollAvatarBarTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    private int item;

    private int animated;

    ScrollAvatarBarTask(WebScriptBase owner, String viewKey, int item, int animated) {
        this.owner = owner;
        this.viewKey = viewKey;
        this.item = item;
        this.animated = animated;
    }

    public final void run() {
        AvatarBar localAvatarBar = (AvatarBar) this.owner.avatarBars.get(this.viewKey);
        if (localAvatarBar != null)
            localAvatarBar.scrollToItem(this.item, this.animated > 0);
    }
}
