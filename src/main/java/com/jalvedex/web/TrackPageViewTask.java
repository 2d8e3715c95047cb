package com.jalvedex.web;

import com.jalvedex.support.Analytics;

/**
 * ga_track_page: records a page view for the page the script names.
 */
final class TrackPageViewTask implements Runnable {

    private String page;

    TrackPageViewTask(String page) {
        this.page = page;
    }

    public final void run() {
        // Needs no owner or web view; the page name goes on unchanged.
        Analytics.trackPageView(this.page);
    }
}
