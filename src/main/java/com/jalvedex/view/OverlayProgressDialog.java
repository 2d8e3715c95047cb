package com.jalvedex.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jalvedex.support.R;
import com.jalvedex.support.ViewUtils;

/**
 * An OverlayCustomDialog with a spinning progress indicator before its message, for waits such as
 * connecting or logging in.
 */
public class OverlayProgressDialog extends OverlayCustomDialog {

  public OverlayProgressDialog(Activity activity) {
    super(activity);
    ProgressBar progress = new ProgressBar(activity);
    progress.setIndeterminate(true);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    params.rightMargin = ViewUtils.rp(10);
    ((LinearLayout) findViewById(R.id("dialog_message_row"))).addView(progress, 0, params);
  }
}
