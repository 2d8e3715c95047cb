package com.jalvedex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvedex.support.ViewUtils;

/**
 * A view laid over a page while it loads: a centred box with a spinner and a text. Shown and
 * hidden with setVisibility.
 */
public class MaskLoadingView extends FrameLayout {

  /**
   * The centred box: a spinner and the text below it.
   */
  public static class LoadingView extends LinearLayout {
    private TextView textView;

    public LoadingView(Context context) {
      super(context);
      setOrientation(VERTICAL);
      setGravity(Gravity.CENTER);
      int padding = ViewUtils.rp(12);
      setPadding(padding, padding, padding, padding);
      // Alpha 0xcc is 204 of 255, about 80% black behind the spinner.
      setBackgroundColor(0xcc000000);
      ProgressBar progress = new ProgressBar(context);
      progress.setIndeterminate(true);
      addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      textView = new TextView(context);
      textView.setTextColor(Color.WHITE);
      textView.setGravity(Gravity.CENTER);
      addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() {
      return textView;
    }
  }

  private LoadingView loadingView;

  /**
   * @param mask 1 darkens what lies beneath and keeps its touches away while loading; 0 leaves it
   *          clear and touchable
   * @param textId the string resource shown under the spinner, 0 for none
   */
  public MaskLoadingView(Context context, int mask, int textId) {
    super(context);
    // Any mask value other than 1 acts as 0.
    if (mask == 1) {
      // Alpha 0x80 is 128 of 255, about half-dark over the page.
      setBackgroundColor(0x80000000);
      // Clickable, so the mask takes touches instead of the views below.
      setClickable(true);
    }
    loadingView = new LoadingView(context);
    // With 0 the text stays empty and the box shows the spinner alone.
    if (textId != 0)
      loadingView.getTextView().setText(textId);
    // The box keeps its own size and is centred in the mask.
    addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
  }

  public LoadingView getLoadingView() {
    return loadingView;
  }
}
