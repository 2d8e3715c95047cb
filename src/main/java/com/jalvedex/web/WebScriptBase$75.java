package com.jalvedex.web;

import com.jalvedex.support.Analytics;

/**
 * ga_track_page: records a page view for the page the script names.
 */
final class WebScriptBase$75 implements Runnable {

    private String page;

    WebScriptBase$75(String str) {
        super();
        this.page = str;
    }

    public final void run() {
        Analytics.trackPageView(this.page);
    }
}
