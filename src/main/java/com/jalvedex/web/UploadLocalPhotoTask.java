package com.jalvedex.web;

import android.app.Activity;

import com.jalvedex.support.PhotoSaver;

/**
 * uploadLocal: picks a picture from the gallery and uploads it, as the "uploadphoto" chooser's
 * pictures item does.
 * The picture comes back to the owner activity (WebActivity.onActivityResult), which sends it.
 */
final class UploadLocalPhotoTask implements Runnable {

    private WebScriptBase owner;

    UploadLocalPhotoTask(WebScriptBase owner) {
        this.owner = owner;
    }

    public final void run() {
        Activity localActivity = this.owner.getOwnerActivity();
        // false selects the gallery, and the camera task passes true. Without an owner activity
        // nothing starts, so no picture comes back.
        if (localActivity != null)
            new PhotoSaver(localActivity).uploadPhoto(false);
    }
}
