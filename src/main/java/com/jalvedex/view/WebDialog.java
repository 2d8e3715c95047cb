package com.jalvedex.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.jalvedex.support.DialogWebViewController;

/**
 * A dialog showing a web page over an activity (webDlgShow_), with its own controller and history.
 * Closing the dialog closes the controller and frees its web views.
 */
public class WebDialog extends Dialog {
    private DialogWebViewController controller;

    public WebDialog(Activity activity) {
        super(activity);
        controller = new DialogWebViewController(this, activity);
        setContentView(controller.getContentLayout());
        // The dialog fills the screen both ways.
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    }

    public DialogWebViewController getController() {
        return controller;
    }

    @Override
    protected void onStop() {
        // onStop runs as the dialog is dismissed, so every close frees the controller's web views.
        controller.close();
        super.onStop();
    }
}
