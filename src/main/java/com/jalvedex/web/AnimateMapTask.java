package com.jalvedex.web;

/**
 * animateTo: moves the controller's map to a point given in degrees; the controller takes
 * micro-degrees (E6).
 */
final class AnimateMapTask implements Runnable {

    private WebScriptBase owner;

    private double lat;

    private double lon;

    AnimateMapTask(WebScriptBase paramWebScriptBase, double d1, double d2) {
        this.owner = paramWebScriptBase;
        this.lat = d1;
        this.lon = d2;
    }

    public final void run() {
        WebViewController localWebViewController = this.owner.getController();
        if (localWebViewController != null)
            localWebViewController.animateTo((int) (this.lat * 1E6), (int) (this.lon * 1E6));
    }
}
