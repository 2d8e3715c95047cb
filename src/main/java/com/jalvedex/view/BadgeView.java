package com.jalvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvedex.support.StringUtils;

/**
 * A small label for a count (the unread messages of a chat in the friends list): it shows the
 * value it is given and hides while the value is null or empty.
 */
public class BadgeView extends TextView {

  public BadgeView(Context context) {
    super(context);
  }

  public BadgeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setBadgeValue(String value) {
    setText(value);
    // GONE rather than INVISIBLE, so an empty badge takes no room. "0" still shows; only null or
    // empty hides it.
    setVisibility(StringUtils.isEmpty(value) ? GONE : VISIBLE);
  }
}
