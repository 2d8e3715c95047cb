package com.jalvedex.web;

import com.jalvedex.view.CustomDialog;

/**
 * startApiSMS: the page's confirmation of the carrier SMS, shown on the handler thread; its
 * positive button sends the SMS (SmsSendClickListener), its negative one closes it
 * (SmsCancelClickListener).
 */
final class SmsConfirmation implements Runnable {

    private WebScriptBase owner;

    private String number;

    private String content;

    private String title;

    private String message;

    private String positive;

    private String negative;

    SmsConfirmation(WebScriptBase owner, String number, String content,
            String title, String message, String positive, String negative) {
        this.owner = owner;
        this.number = number;
        this.content = content;
        this.title = title;
        this.message = message;
        this.positive = positive;
        this.negative = negative;
    }

    public final void run() {
        // Nothing is sent until the positive button is tapped. The send listener takes content
        // before number, matching its constructor. The owner activity is not null-checked here.
        new CustomDialog.Builder(this.owner.getOwnerActivity())
                .setTitle(this.title)
                .setMessage(this.message)
                .setPositiveButton(this.positive,
                        new SmsSendClickListener(this.content, this.number))
                .setNegativeButton(this.negative,
                        new SmsCancelClickListener()).show();
    }
}
