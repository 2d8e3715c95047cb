package com.jalvedex.web;

final class WebScriptBase$15 implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    WebScriptBase$15(WebScriptBase paramWebScriptBase, String str) {
        super();
        this.owner = paramWebScriptBase;
        this.viewKey = str;
    }

    /**
     * Forgets the bar for this key. Removing it from the screen is a separate step.
     */
    public final void run() {
        this.owner.avatarBars.remove(this.viewKey);
    }
}
