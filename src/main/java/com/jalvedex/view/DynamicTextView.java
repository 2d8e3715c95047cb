package com.jalvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can take turns showing several texts, one after another on a timer. Used as the
 * title of the dialogs.
 */
public class DynamicTextView extends TextView {

  private CharSequence[] texts;
  private int interval;
  private int current;
  private final Runnable switcher = new Runnable() {
    @Override
    public void run() {
      // The timer is only started with two or more texts, so the modulo never divides by zero.
      // With 3 texts, current 2 wraps to 0.
      current = (current + 1) % texts.length;
      setText(texts[current]);
      postDelayed(this, interval);
    }
  };

  public DynamicTextView(Context context) {
    super(context);
  }

  public DynamicTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Shows the first text now and moves to the next one every ms milliseconds, starting over after
   * the last. With one text, or ms of 0 or less, the first text just stays. Replaces any texts set
   * before.
   */
  public void setTexts(int ms, CharSequence[] texts) {
    // Stops the rotation of the earlier texts, so two timers never run side by side.
    removeCallbacks(switcher);
    this.texts = texts;
    this.interval = ms;
    current = 0;
    setText(texts.length > 0 ? texts[0] : "");
    if (texts.length > 1 && ms > 0)
      postDelayed(switcher, ms);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Without this the runnable would keep reposting itself after the view leaves the window.
    removeCallbacks(switcher);
    super.onDetachedFromWindow();
  }
}
