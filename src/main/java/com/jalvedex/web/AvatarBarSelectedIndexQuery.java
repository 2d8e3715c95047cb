/*
 * Reports the selected index of the avatar bar registered under viewKey in the owner's avatarBars
 * map, returning it from call() as a boxed Integer.
 */
package com.jalvedex.web;

import com.jalvedex.view.AvatarBar;

import java.util.concurrent.Callable;

final class AvatarBarSelectedIndexQuery implements Callable {

    private WebScriptBase owner;

    private String viewKey;

    AvatarBarSelectedIndexQuery(WebScriptBase owner, String viewKey) {
        this.owner = owner;
        this.viewKey = viewKey;
    }

    public final Object call() {
        AvatarBar localAvatarBar = (AvatarBar) this.owner.avatarBars.get(this.viewKey);
        // When no bar is registered under the key, call() returns -1 instead of a bar's index.
        if (localAvatarBar != null)
            return Integer.valueOf(localAvatarBar.getSelectedIndex());
        else
            return Integer.valueOf(-1);
    }
}
