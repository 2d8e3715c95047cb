package com.jalvedex.web;

import com.jalvedex.support.ViewUtils;

/**
 * info_type_: shows a message to the user as a toast. Type 0 (what the Facebook login sends for
 * its errors) is a short toast, any other type a long one, as showToast maps its duration.
 */
final class ShowInfoToastTask implements Runnable {

    private WebScriptBase owner;

    private int type;

    private String message;

    ShowInfoToastTask(WebScriptBase owner, int type, String message) {
        this.owner = owner;
        this.type = type;
        this.message = message;
    }

    public final void run() {
        // Negative types count as zero: -1 and 0 both give a short toast, while 1 or 5 give a long
        // one.
        ViewUtils.showToast(this.message, this.type > 0 ? 1 : 0);
    }
}
