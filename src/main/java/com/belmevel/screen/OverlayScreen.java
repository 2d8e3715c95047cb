package com.belmevel.screen;

/**
 * Menu, which overlays another one. This can be used, if a screen has to be overlayed temporarily,
 * but the overlayed screen will be the same screen again.
 */
public abstract class OverlayScreen extends Screen {
  protected final Screen wrapped;

  /**
   * The wrapped screen is retained for as long as this overlay exists, so it outlives the overlay.
   */
  protected OverlayScreen(Screen toWrap) {
    this.wrapped = toWrap;
    this.wrapped.retain();
  }
  
  /**
   * Releases the reference taken on the wrapped screen as well as this screen's own reference.
   */
  @Override
  public final void dispose() {
    wrapped.dispose();
    super.dispose();
  }
  
  /**
   * Keeps the wrapped screen's count in step with the overlay's, so every later dispose stays
   * balanced.
   */
  @Override
  public final void retain() {
    wrapped.retain();
    super.retain();
  }
  
  /** Shows the wrapped screen again. */
  protected final void openOverlay() {
    // Takes an extra reference for the navigator before handing it the wrapped screen.
    wrapped.retain();
    pushScreen(wrapped);
  }
}
