package com.jalvedex.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvedex.support.R;
import com.jalvedex.support.ViewUtils;

/**
 * A one-row overlay card: a caller-supplied icon and a message line. It is the body row of
 * OverlaySecondTitleMessageView without the header bar.
 */
public class OverlayTitleMessageView extends LinearLayout {

  private ImageView imageView;
  private TextView messageView;

  /**
   * The caller's ImageView is put into the row as-is, so it must not already have a parent.
   */
  public OverlayTitleMessageView(Context context, ImageView imageview) {
    super(context);
    imageView = imageview;
    setOrientation(HORIZONTAL);
    // The card is at least 200 wide, even for a short message.
    setMinimumWidth(ViewUtils.rp(200));
    setBackgroundResource(R.drawableID("toast_s_bottom"));
    setGravity(Gravity.CENTER_VERTICAL);

    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    // The icon always takes a fixed 24 by 24, whatever the image size.
    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewUtils.rp(context, 24),
        ViewUtils.rp(context, 24));
    imageParams.gravity = Gravity.CENTER_VERTICAL;
    imageParams.leftMargin = ViewUtils.rp(5);
    imageParams.rightMargin = ViewUtils.rp(5);
    addView(imageView, imageParams);

    messageView = new TextView(context);
    messageView.setTextColor(0xff6d2800);
    messageView.setTextSize(15);
    messageView.setGravity(Gravity.CENTER);
    messageView.setSingleLine(true);
    // A long message keeps its start and end and loses its middle.
    messageView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    // Fills the width left beside the icon, so the text is centred within it.
    LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    msgParams.gravity = Gravity.CENTER;
    msgParams.leftMargin = ViewUtils.rp(5);
    msgParams.rightMargin = ViewUtils.rp(5);
    addView(messageView, msgParams);
  }

  /**
   * Returns the same ImageView passed to the constructor.
   */
  public ImageView getImageView() {
    return imageView;
  }

  public TextView getTextView() {
    return messageView;
  }
}
