/*
 * Builds a two-band overlay: a top band with a logo at the left and a bold white title just right
 * of it, and a bottom band holding a caller-supplied image followed by a message line. The
 * constructor creates and lays out every view. The getters hand back the image, title and message
 * views so callers can change their content afterwards. The outer layout stacks the bands
 * vertically, has a transparent background and is at least rp(200) wide.
 */
package com.jalvedex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvedex.support.R;
import com.jalvedex.support.ViewUtils;

public class OverlaySecondTitleMessageView extends LinearLayout {

  /**
   * Supplied by the caller rather than created here. The constructor forces FIT_CENTER scaling and
   * a 24x24 size on it and adds it to the bottom band, so it must not already have a parent.
   */
  private ImageView imageView;  
  private ImageView logoView;
  private TextView titleView;
  private TextView messageView;
  
  /**
   * Builds the tree top-down. The top band is a fixed rp(38) tall horizontal row wrapping a
   * RelativeLayout that holds the logo and title. The bottom band fills the width and grows with
   * the message text.
   */
  public OverlaySecondTitleMessageView(Context context,ImageView imageview, String title) {
    super(context);
    imageView = imageview;
    setMinimumWidth(ViewUtils.rp(200));
    setBackgroundColor(0);
    setOrientation(VERTICAL);
    
    RelativeLayout buttonBar = new RelativeLayout(context);    
    LinearLayout buttonParent = new LinearLayout(context);
    buttonParent.setOrientation(HORIZONTAL);
    buttonParent.setBackgroundResource(R.drawableID("toast_s_top")); 
    buttonParent.setGravity(Gravity.CENTER);

    logoView = new ImageView(context);
    logoView.setImageResource(R.drawableID("banner_logo"));
    // The id 2 given here is what the title's RIGHT_OF rule refers to, so changing one means
    // changing the other.
    logoView.setId(2);
    RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ViewUtils.rp(26),ViewUtils.rp(29));
    logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
    buttonBar.addView(logoView, logoParams);
    
    titleView = new TextView(context);
    titleView.setId(1);
    titleView.setText(title);
    titleView.setTextColor(Color.WHITE);
    titleView.setTypeface(Typeface.DEFAULT_BOLD);
    titleView.setTextSize(15);
    titleView.setShadowLayer(10, -11, 5, 0xff712b02);
    titleView.setGravity(Gravity.CENTER);
    titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
    // Anchors the title to the logo by its id 2, so the title sits rp(2) to the right of the logo
    // and is centred vertically with it.
    titleParams.addRule(RelativeLayout.RIGHT_OF,2);
    titleParams.leftMargin = ViewUtils.rp(2);
    buttonBar.addView(titleView, titleParams);
    
    // The RelativeLayout wraps its content, and CENTER gravity centres the logo-and-title group
    // inside the full-width top band.
    LinearLayout.LayoutParams widgetParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, ViewUtils.rp(38));
    widgetParams.gravity = Gravity.CENTER;
    buttonParent.addView(buttonBar, widgetParams);
    
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, ViewUtils.rp(38));
    addView(buttonParent, buttonParams);
    
    LinearLayout bottomParent = new LinearLayout(context);
    bottomParent.setBackgroundResource(R.drawableID("toast_s_bottom"));
    bottomParent.setMinimumWidth(ViewUtils.rp(200));
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER;
    addView(bottomParent, layoutParams);
    
    // The caller's image is scaled to fit a 24x24 box, sized through the context-taking rp
    // overload, with an rp(5) gap on either side.
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewUtils.rp(context, 24),
        ViewUtils.rp(context, 24));
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        imageParams.leftMargin = ViewUtils.rp(5);
        imageParams.rightMargin = ViewUtils.rp(5);
    bottomParent.addView(imageView, imageParams);
    
    // Starts without text; callers set it through getTextView.
    messageView = new TextView(context);    
    messageView.setTextColor(0xff6d2800);
    messageView.setTextSize(15);
    messageView.setGravity(Gravity.CENTER);
    messageView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        
    // MATCH_PARENT width lets the message take the space left after the image, and its CENTER
    // gravity centres the text within that space.
    LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    msgParams.gravity = Gravity.CENTER;
    msgParams.leftMargin = ViewUtils.rp(5);
    msgParams.rightMargin = ViewUtils.rp(5);
    bottomParent.addView(messageView, msgParams);
    
    LinearLayout.LayoutParams msgsParams = new LinearLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
  }

  /**
   * Returns the image passed to the constructor, now attached to the bottom band.
   */
  public ImageView getImageView() {
    return imageView;
  }
  
  /**
   * The message line of the bottom band, empty until the caller sets text.
   */
  public TextView getTextView() {
    return messageView;
  }
  
  public TextView getTitleView() {
    return titleView;
  }
}
