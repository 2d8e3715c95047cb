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

    TrackEventTask(String str1, String str2, String str3, int i) {
        this.category = str1;
        this.action = str2;
        this.label = str3;
        this.value = i;
    }

    public final void run() {
        Analytics.trackEvent(this.category, this.action, this.label, this.value);
    }
}
