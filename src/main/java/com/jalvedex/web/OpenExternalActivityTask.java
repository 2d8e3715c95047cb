/*
 * Starts ExternalWebActivity for the given url, which goes in the "url" intent extra. The activity
 * is started from the owner's activity through ActivityManager with request code 10.
 */
package com.jalvedex.web;

import android.content.Intent;

import com.jalvedex.Papaya;
import com.jalvedex.support.ActivityManager;

final class OpenExternalActivityTask implements Runnable {

    private WebScriptBase owner;

    private String url;

    OpenExternalActivityTask(WebScriptBase owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public final void run() {
        // The intent is built with the application context; the owner activity is used only to
        // start it.
        Intent localIntent = new Intent(Papaya.getApplicationContext(), ExternalWebActivity.class).putExtra("url", this.url);
        ActivityManager.startActivityForResult(this.owner.getOwnerActivity(), localIntent, 10);
    }
}
