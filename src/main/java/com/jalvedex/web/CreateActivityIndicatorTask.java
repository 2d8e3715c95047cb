package com.jalvedex.web;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * activityViewCreate_style_position_: builds an activity indicator (a spinning ProgressBar) and
 * registers it as a loading view (type 4), so viewShow_type_parent_animated_ can show it and a lost
 * connection hides it. Style 0 is the large spinner, any other the normal one. Position places it
 * in a frame parent: 1 at the top, 2 at the bottom, anything else in the centre.
 */
final class CreateActivityIndicatorTask implements Runnable {

    private WebScriptBase owner;

    private String viewKey;

    private int style;

    private int position;

    CreateActivityIndicatorTask(WebScriptBase owner, String viewKey, int style, int position) {
        this.owner = owner;
        this.viewKey = viewKey;
        this.style = style;
        this.position = position;
    }

    public final void run() {
        Activity localActivity = this.owner.getOwnerActivity();
        // Without an activity to build the spinner in, nothing is created or registered.
        if (localActivity == null)
            return;
        // The size is chosen by passing a theme style attribute to the constructor; a plain
        // ProgressBar would always use the normal style.
        ProgressBar localProgressBar = new ProgressBar(localActivity, null,
                this.style == 0 ? android.R.attr.progressBarStyleLarge : android.R.attr.progressBarStyle);
        int gravity;
        switch (this.position) {
        case 1:
            gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            break;
        case 2:
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            break;
        default:
            gravity = Gravity.CENTER;
        }
        // The gravity travels in the layout params, so it only takes effect when a frame parent
        // lays the spinner out.
        localProgressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        this.owner.addView(4, this.viewKey, localProgressBar);
    }
}
