package com.jalvedex.support;

/**
 * A boolean a callee can set for its caller, such as WebViewPool reporting whether it reused a
 * web view.
 */
public final class BooleanHolder {
  public Boolean value;

  public BooleanHolder(Boolean value) {
    this.value = value;
  }
}
