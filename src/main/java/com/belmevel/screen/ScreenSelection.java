/*
 * Pairs a screen with the action code that getCode reports.
 */
package com.belmevel.screen;

public final class ScreenSelection implements IdProvider {
  private final int code;
  final Screen screen;
  
  public ScreenSelection(Screen screen, int code) {
    this.screen = screen;
    this.code = code;
  }

  @Override
  public int getCode() {
    return code;
  }
}
