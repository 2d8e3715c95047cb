/*
 * Hides the avatar bar under viewKey by detaching it from its parent view. The bar stays in
 * avatarBars, so ShowAvatarBarTask can attach it again.
 */
package com.jalvedex.web;

import com.jalvedex.support.ViewUtils;

final class HideAvatarBarTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    HideAvatarBarTask(WebScriptBase owner, String viewKey) {
        this.owner = owner;
        this.viewKey = viewKey;
    }

    public final void run() {
        ViewUtils.removeFromSuperView(this.owner.avatarBars.get(this.viewKey));
    }
}
