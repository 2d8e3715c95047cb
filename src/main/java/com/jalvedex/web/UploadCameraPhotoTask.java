package com.jalvedex.web;

import android.app.Activity;

import com.jalvedex.support.PhotoSaver;

/**
 * uploadCamera: takes a picture with the camera and uploads it, as the "uploadphoto" chooser's
 * camera item does.
 * The picture comes back to the owner activity (WebActivity.onActivityResult), which sends it.
 */
final class UploadCameraPhotoTask implements Runnable {

    private WebScriptBase owner;

    UploadCameraPhotoTask(WebScriptBase owner) {
        this.owner = owner;
    }

    public final void run() {
        Activity localActivity = this.owner.getOwnerActivity();
        // true selects the camera, and the gallery task passes false. With no owner activity
        // nothing starts and no picture comes back.
        if (localActivity != null)
            new PhotoSaver(localActivity).uploadPhoto(true);
    }
}
