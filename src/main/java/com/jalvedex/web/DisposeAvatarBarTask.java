/*
 * Removes the avatar bar under viewKey from the owner's avatarBars map, so a later
 * CreateAvatarBarTask with that key builds a new bar.
 */
package com.jalvedex.web;

final class DisposeAvatarBarTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    DisposeAvatarBarTask(WebScriptBase owner, String viewKey) {
        this.owner = owner;
        this.viewKey = viewKey;
    }

    public final void run() {
        this.owner.avatarBars.remove(this.viewKey);
    }
}
