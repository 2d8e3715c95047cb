package com.jalvedex.web;

import com.jalvedex.payment.PaypalWrapperBase;

/**
 * showPaypalButton: puts the PayPal checkout button on the web view.
 */
final class ShowPaypalButtonTask implements Runnable {

    private WebScriptBase owner;

    private int imageIndex;

    private int left;

    private int top;

    private String description;

    ShowPaypalButtonTask(WebScriptBase owner, int imageIndex, int left, int top, String description) {
        this.owner = owner;
        this.imageIndex = imageIndex;
        this.left = left;
        this.top = top;
        this.description = description;
    }

    /**
     * The page's width and height arrive as the button's position, and its callback argument is the
     * JSON list that a tap on the button shows.
     */
    public final void run() {
        // The web view is passed without a null check. The shared wrapper instance handles every
        // button, and nothing is kept on the owner.
        PaypalWrapperBase.getInstance().showCheckoutButton(this.owner.webView, this.imageIndex, this.left, this.top, this.description);
    }
}
