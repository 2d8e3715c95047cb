/*
 * Reports whether the avatar bar under viewKey is attached to a parent view, returning Integer 1
 * or 0 from call() rather than a Boolean.
 */
package com.jalvedex.web;

import com.jalvedex.view.AvatarBar;

import java.util.concurrent.Callable;

final class AvatarBarVisibleQuery implements Callable {

    private WebScriptBase owner;

    private String viewKey;

    AvatarBarVisibleQuery(WebScriptBase owner, String viewKey) {
        this.owner = owner;
        this.viewKey = viewKey;
    }

    public final Object call() {
        AvatarBar localAvatarBar = (AvatarBar) this.owner.avatarBars.get(this.viewKey);
        // A bar that is still registered but has been detached from its parent, as
        // HideAvatarBarTask does, counts as not visible.
        if ((localAvatarBar != null) && (localAvatarBar.getParent() != null))
            return Integer.valueOf(1);
        return Integer.valueOf(0);
    }
}
