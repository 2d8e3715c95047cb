/*
 * Forwards a map request to the owner's controller, passing latitude, longitude and their two
 * spans as ints in the order they were received. The values are not checked or converted here, and
 * nothing happens without a controller.
 */
package com.jalvedex.web;

final class ShowMapTask implements Runnable {

    private WebScriptBase owner;

    private int latitude;

    private int longitude;

    private int latitudeSpan;

    private int longitudeSpan;

    ShowMapTask(WebScriptBase owner, int latitude, int longitude, int latitudeSpan, int longitudeSpan) {
        this.owner = owner;
        this.latitude = latitude;
        this.longitude = longitude;
        this.latitudeSpan = latitudeSpan;
        this.longitudeSpan = longitudeSpan;
    }

    public final void run() {
        WebViewController localWebViewController = this.owner.getController();
        if (localWebViewController != null)
            localWebViewController.showMap(this.latitude, this.longitude, this.latitudeSpan, this.longitudeSpan);
    }
}
