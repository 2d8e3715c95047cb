package com.jalvedex.web;

import android.content.Intent;

import com.jalvedex.Papaya;
import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.Logger;

/**
 * launchApp: starts an installed app by its package name.
 */
final class LaunchAppTask implements Runnable {

    private String packageName;

    LaunchAppTask(String packageName) {
        this.packageName = packageName;
    }

    /**
     * A package that is not installed, or has no launcher activity, is only logged.
     */
    public final void run() {
        // Resolved through the application context, so no owner activity is needed; a null intent
        // means nothing can be launched.
        Intent localIntent = Papaya.getApplicationContext().getPackageManager().getLaunchIntentForPackage(this.packageName);
        if (localIntent != null)
            ActivityManager.startActivity(localIntent);
        else
            Logger.w("no launch intent for %s", this.packageName);
    }
}
