package com.jalvedex.web;

import com.jalvedex.payment.PaypalWrapperBase;

/**
 * showPayment: starts a PayPal payment from the owner activity.
 */
final class ShowPaypalPaymentTask implements Runnable {

    private WebScriptBase owner;

    private float price;

    private String product;

    ShowPaypalPaymentTask(WebScriptBase owner, float price, String product) {
        this.owner = owner;
        this.price = price;
        this.product = product;
    }

    /**
     * The price is in US dollars, as the top-up screen's PayPal packages; the wrapper's payment
     * has no slot for the product, which the page names only for itself.
     */
    public final void run() {
        // The owner activity is passed without a null check, unlike the dialog tasks that return
        // early when it is missing.
        PaypalWrapperBase.getInstance().showPayment(this.owner.getOwnerActivity(), this.price, "USD");
    }
}
