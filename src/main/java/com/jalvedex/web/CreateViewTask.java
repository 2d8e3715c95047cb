package com.jalvedex.web;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvedex.support.Logger;
import com.jalvedex.view.LazyImageView;

/**
 * viewCreate_type_: builds a native view of the given type and registers it under its id. Types:
 * 1 a label, 2 a one-line text field, 3 an image, 4 a loading indicator (the type the registry hides
 * when the connection is lost). Type 10 is the web view itself and is never created.
 */
final class CreateViewTask implements Runnable {

    private WebScriptBase owner;

    private int viewType;

    private String viewKey;

    CreateViewTask(WebScriptBase owner, int viewType, String viewKey) {
        this.owner = owner;
        this.viewType = viewType;
        this.viewKey = viewKey;
    }

    public final void run() {
        Activity localActivity = this.owner.getOwnerActivity();
        // With no activity, nothing is built, logged or registered.
        if (localActivity == null)
            return;
        View localView;
        // Type 10, like any unlisted number, falls into the default branch, which only logs.
        switch (this.viewType) {
        case 1:
            localView = new TextView(localActivity);
            break;
        case 2:
            EditText localEditText = new EditText(localActivity);
            // Single-line mode keeps the field to one row, so Enter does not add a new line.
            localEditText.setSingleLine(true);
            localView = localEditText;
            break;
        case 3:
            localView = new LazyImageView(localActivity);
            break;
        case 4:
            localView = new ProgressBar(localActivity);
            break;
        default:
            Logger.w("unsupported view type %d, id %s", Integer.valueOf(this.viewType), this.viewKey);
            return;
        }
        // Registered by type and key, so later find, configure and destroy calls can look it up.
        this.owner.addView(this.viewType, this.viewKey, localView);
    }
}
