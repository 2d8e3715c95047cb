package com.jalvedex.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalvedex.Papaya;
import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.Logger;
import com.jalvedex.support.StringUtils;
import com.jalvedex.support.ViewUtils;

/**
 * A message card floating over the active activity for a while, such as the notices the server
 * pushes during a game (payloads 5 and 6). It sits in a popup window over the activity's window.
 */
public class OverlayMessage {

  private Context context;
  private View content;
  private PopupWindow window;
  /**
   * Each message has its own task, so its timer only hides itself.
   */
  private final Runnable hideTask = new Runnable() {
    @Override
    public void run() {
      hide();
    }
  };

  /**
   * @param content the card to show, e.g. an OverlayTitleMessageView
   * @param focusable whether the message takes the keys while shown; false leaves them to the
   *          activity below
   */
  public OverlayMessage(Context context, View content, boolean focusable) {
    this.context = context;
    this.content = content;
    // Sized to the card; focusable decides here whether the window takes the keys.
    window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
  }

  public void hide() {
    // Hiding is harmless when the message is already gone, e.g. a click followed by the timer.
    if (window.isShowing())
      window.dismiss();
  }

  public void setOnClickListener(View.OnClickListener listener) {
    content.setOnClickListener(listener);
  }

  /**
   * Shows the message over the active activity for durationMs, then hides it. Call on the main
   * thread.
   *
   * @param gravity where in the window, e.g. Gravity.BOTTOM; horizontally centred unless the
   *          gravity says otherwise
   * @param offset the distance from that edge, in scaled pixels
   */
  public void show(int durationMs, int gravity, int offset) {
    Activity activity = ActivityManager.getActiveActivity();
    // Nothing is shown and no hide is scheduled.
    if (activity == null) {
      Logger.w("No active activity for the overlay message");
      return;
    }
    // With no horizontal bits the message is centred: Gravity.BOTTOM becomes BOTTOM |
    // CENTER_HORIZONTAL.
    if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0)
      gravity |= Gravity.CENTER_HORIZONTAL;
    // The offset moves the message vertically only; x is always 0.
    window.showAtLocation(activity.getWindow().getDecorView(), gravity, 0, ViewUtils.rp(context, offset));
    // It hides after durationMs even if it was tapped, because hide then does nothing.
    ViewUtils.postDelayed(hideTask, durationMs);
  }

  /**
   * Shows a card with a header bar (logo and title) above an icon and a message. A click hides it
   * and opens url, when given, in the tab named tab (none for a plain page).
   */
  public static void showSecondTitleMessage(final String title, final String imageUrl, final String message,
      final String url, final int durationMs, final int gravity, final int offset, final String tab) {
    // The views are built and shown inside runInHandlerThread, as show requires.
    ViewUtils.runInHandlerThread(new Runnable() {
      @Override
      public void run() {
        Application app = Papaya.getApplicationContext();
        LazyImageView image = new LazyImageView(app);
        // The icon starts blank and fills in once the image loads.
        image.setImageUrl(imageUrl);
        OverlaySecondTitleMessageView card = new OverlaySecondTitleMessageView(app, image, title);
        card.getTextView().setText(message);
        // Not focusable, so the game below keeps the keys.
        OverlayMessage overlay = new OverlayMessage(app, card, false);
        overlay.setOnClickListener(linkListener(overlay, url, tab));
        overlay.show(durationMs, gravity, offset);
      }
    });
  }

  /**
   * Shows a one-line card: an icon and a text. A click hides it and opens url when given.
   */
  public static void showMessage(final String imageUrl, final String text, final String url, final int durationMs,
      final int gravity, final int offset) {
    ViewUtils.runInHandlerThread(new Runnable() {
      @Override
      public void run() {
        Application app = Papaya.getApplicationContext();
        LazyImageView image = new LazyImageView(app);
        image.setImageUrl(imageUrl);
        OverlayTitleMessageView card = new OverlayTitleMessageView(app, image);
        card.getTextView().setText(text);
        OverlayMessage overlay = new OverlayMessage(app, card, false);
        overlay.setOnClickListener(linkListener(overlay, url, null));
        overlay.show(durationMs, gravity, offset);
      }
    });
  }

  private static View.OnClickListener linkListener(final OverlayMessage overlay, final String url, final String tab) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        overlay.hide();
        // With no url a click only hides. The activity is looked up at click time, not when the
        // message was shown.
        if (!StringUtils.isEmpty(url))
          ActivityManager.openPRIALink(ActivityManager.getActiveActivity(), url, tab);
      }
    };
  }
}
