/*
 * Hides loading views through the owner's viewManager; unlike HideLoadingTask, it does not go
 * through the controller.
 */
package com.jalvedex.web;

final class HideLoadingViewsTask implements Runnable {

    private WebScriptBase owner;

    HideLoadingViewsTask(WebScriptBase owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.viewManager.hideLoadingViews();
    }
}
