package com.belmevel.screen;

import com.badlogic.gdx.graphics.Color;

/**
 * Dim or brighten tint, to fade in or out.
 */
public final class BrightnessFader {
  /** Color we're drawing with. By default white. */
  private final Color tint;
  
  /** In which state is the "theme"? */
  private ThemeState state;

  public BrightnessFader() {
    tint = new Color(1,1,1,1);
    state = ThemeState.IdleBright;
  }
  
  /**
   * Moves the tint one step towards the target brightness.
   */
  public final void updateFade() {
    switch(state) {
      case TurningDark: {
        // Each call moves the colour by 0.07, so dimming from 1.0 to 0.2 takes about 12 steps.
        tint.r -= 0.07f;
        tint.g -= 0.07f;
        tint.b -= 0.07f;
        // Only the first channel is tested; all three are snapped together so that they stay
        // equal.
        if(tint.r <= 0.2f) {
          tint.r = 0.2f;
          tint.g = 0.2f;
          tint.b = 0.2f;
          state = ThemeState.IdleDark;
        }
        break;
      }
      case TurningBright: {
        tint.r += 0.07f;
        tint.g += 0.07f;
        tint.b += 0.07f;
        if(tint.r >= 1.0f) {
          tint.r = 1.0f;
          tint.g = 1.0f;
          tint.b = 1.0f;
          state = ThemeState.IdleBright;
        }
        break;
      }
    }
  }
  
  /** 
   * Start dimming the tint.
   */
  public final void fadeToDark() {
    // A fade is only started from the opposite brightness or while turning that way, so repeated
    // calls do not restart an ongoing fade.
    if(state == ThemeState.IdleBright || state == ThemeState.TurningBright) {
      state = ThemeState.TurningDark;
    }
  }

  public final void fadeToBright() {
    if(state == ThemeState.IdleDark || state == ThemeState.TurningDark) {
      state = ThemeState.TurningBright;
    }
  }

  /**
   * Returns the live object rather than a copy, so callers see each update and any change they
   * make alters the fader's own tint.
   */
  public final Color getTint() {
    return tint;
  }
}
