package com.jalvedex.web;

final class ShowMapTask implements Runnable {

    private WebScriptBase owner;

    private int latitude;

    private int longitude;

    private int latitudeSpan;

    private int longitudeSpan;

    ShowMapTask(WebScriptBase paramWebScriptBase, int i, int j, int k, int l) {
        this.owner = paramWebScriptBase;
        this.latitude = i;
        this.longitude = j;
        this.latitudeSpan = k;
        this.longitudeSpan = l;
    }

    /**
     * Passes the center and span to the controller's map view unchanged.
     */
    public final void run() {
        WebViewController localWebViewController = this.owner.getController();
        if (localWebViewController != null)
            localWebViewController.showMap(this.latitude, this.longitude, this.latitudeSpan, this.longitudeSpan);
    }
}
