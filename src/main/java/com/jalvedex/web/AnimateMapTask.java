package com.jalvedex.web;

/**
 * animateTo: moves the controller's map to a point given in degrees; the controller takes
 * micro-degrees (E6).
 */
final class AnimateMapTask implements Runnable {

    private WebScriptBase owner;

    private double lat;

    private double lon;

    AnimateMapTask(WebScriptBase owner, double lat, double lon) {
        this.owner = owner;
        this.lat = lat;
        this.lon = lon;
    }

    public final void run() {
        WebViewController localWebViewController = this.owner.getController();
        // Without a controller the move is skipped. Digits past the sixth decimal place are cut
        // off, not rounded.
        if (localWebViewController != null)
            localWebViewController.animateTo((int) (this.lat * 1E6), (int) (this.lon * 1E6));
    }
}
