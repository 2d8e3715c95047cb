/*
 * Runs on the handler thread after initialisation times out and shows a warning dialog whose one
 * button closes the activity.
 */
package com.jalvedex.payment;

import com.jalvedex.view.CustomDialog;

/**
 * Kept by RetryDialogListener, which reaches the activity through owner.activity.
 */
final class InitFailedRunnable implements Runnable {

	final InitCheckThread owner;

	InitFailedRunnable(InitCheckThread o) {
		owner = o;
	}
	
    @Override
    public final void run() {
    	new CustomDialog.Builder(owner.activity).setTitle("Warning")
    					.setMessage("Init Amazon Payment Failed!")
    					.setPositiveButton("Return", new RetryDialogListener(this))
    					.show();
    }
}
