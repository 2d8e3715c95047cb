package com.jalvedex.view;

import android.app.Activity;

/**
 * A CustomDialog shown over one activity (its owner), such as the connection and exit dialogs that
 * ActivityManager keeps for the active activity.
 */
public class OverlayCustomDialog extends CustomDialog {

  public OverlayCustomDialog(Activity activity) {
    super(activity);
    // This makes getOwnerActivity return the activity the dialog is shown over.
    setOwnerActivity(activity);
  }
}
