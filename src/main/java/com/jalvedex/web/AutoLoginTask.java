package com.jalvedex.web;

import com.jalvedex.Papaya;

/**
 * autoLogin(): starts the login request as the SDK does at start-up.
 */
final class AutoLoginTask implements Runnable {

    AutoLoginTask() {
    }

    public final void run() {
        // Needs no owner, page or activity; the login goes through the shared view cache.
        Papaya.viewCache.tryLogin();
    }
}
