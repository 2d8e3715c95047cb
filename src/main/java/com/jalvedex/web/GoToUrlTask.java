package com.jalvedex.web;

import com.jalvedex.support.ActivityManager;

/**
 * go: opens a URL from the page the way the "papaya://go" link action does (ActivityManager's
 * openPRIALink without a tab): "friends://" and "chat://" open the friends and chat screens,
 * anything else a new web screen. The page also passes two callbacks; nothing in the SDK says what
 * they are for, so they are not used.
 */
final class GoToUrlTask implements Runnable {

    private WebScriptBase owner;

    private String url;

    GoToUrlTask(WebScriptBase owner, String url, String callback, String callbackInView) {
        this.owner = owner;
        this.url = url;
    }

    /**
     * No check is made on url here, so any string the page sends reaches openPRIALink.
     */
    public final void run() {
        ActivityManager.openPRIALink(this.owner.getOwnerActivity(), this.url);
    }
}
