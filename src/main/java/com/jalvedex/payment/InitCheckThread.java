/*
 * Polls the loader once a second until it finishes initialising or the activity's wait count
 * reaches ten. When it finishes, the loader's URL is handed to the activity. Otherwise a failure
 * dialog is posted on the handler thread.
 */
package com.jalvedex.payment;

import com.jalvedex.support.CbuiUrlLoader;
import com.jalvedex.support.ViewUtils;

final class InitCheckThread extends Thread {
	
	final AmazonActivity activity;
	private CbuiUrlLoader initChecker;
	
	InitCheckThread(AmazonActivity activity, CbuiUrlLoader checker) {
		this.activity = activity;
		initChecker = checker;
	}
	
	@Override
	public final void run() {
        try {
            // Poll once a second, giving up after ten attempts
            while (!initChecker.isInitFinish() && activity.initWaitCount < 10) {
                activity.initWaitCount++;
                Thread.sleep(1000L);
            }
            // Checked again because the loop may stop on the count limit. The count lives on the
            // activity and is not reset here.
            if(initChecker.isInitFinish()){
            	activity.paymentUrl = initChecker.getUrl();
            	activity.loadUrl(activity.paymentUrl);
            } else {
            	ViewUtils.runInHandlerThread(new InitFailedRunnable(this));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
