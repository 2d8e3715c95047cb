package com.jalvedex.web;

import com.jalvedex.Papaya;

/**
 * autoLogin(): starts the login request as the SDK does at start-up.
 */
final class WebScriptBase$89 implements Runnable {

    WebScriptBase$89() {
        super();
    }

    public final void run() {
        Papaya.viewCache.tryLogin();
    }
}
