package com.jalvedex.web;

import android.content.DialogInterface;

/**
 * startApiSMS: the negative button of the SMS confirmation; it closes the dialog without sending.
 */
final class SmsCancelClickListener implements DialogInterface.OnClickListener {

    SmsCancelClickListener() {
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Nothing is sent and no result broadcast happens; the dialog only closes.
        dialog.dismiss();
    }
}
