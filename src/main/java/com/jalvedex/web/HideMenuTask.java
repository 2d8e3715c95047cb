package com.jalvedex.web;

import com.jalvedex.support.ViewUtils;

/**
 * menuHide_: takes a menu off the screen.
 */
final class HideMenuTask implements Runnable {

    private WebScriptBase owner;

    /**
     * Looked up in webMenus when the task runs, so a menu registered after posting is still found.
     */
    private String viewKey;

    HideMenuTask(WebScriptBase owner, String viewKey) {
        this.owner = owner;
        this.viewKey = viewKey;
    }

    /**
     * Detaches the menu from its parent but keeps it registered, so it can be shown again.
     */
    public final void run() {
        ViewUtils.removeFromSuperView(this.owner.webMenus.get(this.viewKey));
    }
}
