package com.jalvedex.web;

/**
 * addOverlay: puts a marker on the controller's map. The page gives degrees; the controller takes
 * micro-degrees (E6).
 */
final class AddMapOverlayTask implements Runnable {

    private WebScriptBase owner;

    private double lat;

    private double lon;

    private String title;

    private int callbackId;

    AddMapOverlayTask(WebScriptBase owner, double lat, double lon, String title, int callbackId) {
        this.owner = owner;
        this.lat = lat;
        this.lon = lon;
        this.title = title;
        this.callbackId = callbackId;
    }

    public final void run() {
        WebViewController localWebViewController = this.owner.getController();
        // The cast truncates, so 12.3456789 degrees becomes 12345678 and anything below a
        // millionth of a degree is lost. Nothing happens without a controller.
        if (localWebViewController != null)
            localWebViewController.addOverlay((int) (this.lat * 1E6), (int) (this.lon * 1E6), this.title, this.callbackId);
    }
}
