package com.jalvedex.web;

import com.jalvedex.support.ActivityManager;

/**
 * exit(): closes every screen of the SDK, which returns to the game.
 */
final class WebScriptBase$87 implements Runnable {

    WebScriptBase$87() {
        super();
    }

    public final void run() {
        ActivityManager.finishAllActivities();
    }
}
