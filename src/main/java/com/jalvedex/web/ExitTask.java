package com.jalvedex.web;

import com.jalvedex.support.ActivityManager;

/**
 * exit(): closes every screen of the SDK, which returns to the game.
 */
final class ExitTask implements Runnable {

    ExitTask() {
    }

    public final void run() {
        // Static call, so it needs no owner, page or activity to run.
        ActivityManager.finishAllActivities();
    }
}
