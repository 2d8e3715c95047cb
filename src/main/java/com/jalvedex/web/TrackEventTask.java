package com.jalvedex.web;

import com.jalvedex.support.Analytics;

/**
 * ga_track_event: records an event with its category, action, label and value.
 */
final class TrackEventTask implements Runnable {

    private String category;

    private String action;

    private String label;

    private int value;

    TrackEventTask(String category, String action, String label, int value) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    public final void run() {
        // Holds no owner, so it does not depend on the web view or activity still existing; the
        // int value goes on unchanged.
        Analytics.trackEvent(this.category, this.action, this.label, this.value);
    }
}
