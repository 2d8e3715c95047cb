/*
 * Takes a named horizontal bar off screen and drops it from the script's bar map; an unknown name
 * does nothing.
 */
package com.jalvedex.web;

import com.jalvedex.support.ViewUtils;
import com.jalvedex.view.HorizontalBar;

final class DisposeHorizontalBarTask implements Runnable {
  private WebScriptBase webScriptBase;
  private String barName;

  DisposeHorizontalBarTask(WebScriptBase base, String name) {
    this.webScriptBase = base;
    this.barName = name;
  }

  @Override
  public final void run() {
    HorizontalBar horizontalBar = (HorizontalBar)this.webScriptBase.horizontalBars.get(this.barName);
    if (horizontalBar != null) {
      // The view leaves its parent before its map entry is removed, so this method never drops a
      // bar from the map while it is still shown.
      ViewUtils.removeFromSuperView(horizontalBar);
      this.webScriptBase.horizontalBars.remove(this.barName);
    }
  }
}
