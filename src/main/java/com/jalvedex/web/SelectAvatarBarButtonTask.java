/*
 * Sets the selection state of the button at the given index in the avatar bar under viewKey; an
 * unknown key does nothing.
 */
package com.jalvedex.web;

import com.jalvedex.view.AvatarBar;

final class SelectAvatarBarButtonTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    private int index;

    private int selected;

    SelectAvatarBarButtonTask(WebScriptBase owner, String viewKey, int index, int selected) {
        this.owner = owner;
        this.viewKey = viewKey;
        this.index = index;
        this.selected = selected;
    }

    public final void run() {
        AvatarBar localAvatarBar = (AvatarBar) this.owner.avatarBars.get(this.viewKey);
        if (localAvatarBar != null)
            localAvatarBar.selectButton(this.index, this.selected > 0);
    }
}
