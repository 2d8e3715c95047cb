package com.jalvedex.support;

import android.content.res.AssetManager;

import com.jalvedex.Papaya;

/**
 * Reaches parts of the application context for code that has no Context at hand.
 */
public final class AppContextHolder {
  private AppContextHolder() {
  }

  public static AssetManager getAssets() {
    // Read on every call and never kept here, so it follows Papaya's current context.
    return Papaya.getApplicationContext().getAssets();
  }
}
