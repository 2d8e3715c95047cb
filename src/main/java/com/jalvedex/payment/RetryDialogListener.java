/*
 * Finishes the payment activity when the failure dialog's button is pressed, reaching it through
 * the runnable and its polling thread.
 */
package com.jalvedex.payment;

import android.content.DialogInterface;

final class RetryDialogListener implements DialogInterface.OnClickListener {
	
	private InitFailedRunnable owner;
	
	RetryDialogListener(InitFailedRunnable o) {
		owner = o;
	}
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	owner.owner.activity.finish();
    }
}
