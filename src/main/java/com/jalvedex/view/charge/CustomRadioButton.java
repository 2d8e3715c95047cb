package com.jalvedex.view.charge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.jalvedex.support.ViewUtils;

/**
 * A package button of the top-up screen (declared in the charge layouts), whose left margin the
 * screen sets for its orientation.
 */
public class CustomRadioButton extends RadioButton {

  public CustomRadioButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Sets the left margin in its layout, in scaled pixels (ViewUtils.rp).
   */
  public void setLeftMargin(int margin) {
    // Only margin-capable params are changed. A button not yet in a layout, or in one without
    // margins, keeps its margin.
    ViewGroup.LayoutParams params = getLayoutParams();
    if (params instanceof ViewGroup.MarginLayoutParams) {
      ((ViewGroup.MarginLayoutParams) params).leftMargin = ViewUtils.rp(margin);
      setLayoutParams(params);
    }
  }
}
