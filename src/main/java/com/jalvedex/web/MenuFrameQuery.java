/*
 * Reports a named menu's frame as a JSON array string of x, y, width and height, read from its
 * layout parameters.
 */
package com.jalvedex.web;

import android.widget.AbsoluteLayout;

import com.jalvedex.support.Logger;
import com.jalvedex.view.WebMenuView;

import java.util.concurrent.Callable;

import org.json.JSONArray;

final class MenuFrameQuery implements Callable<Object> {
  private WebScriptBase webScriptBase;
  private String menuName;

  MenuFrameQuery(WebScriptBase base, String name) {
    this.webScriptBase = base;
    this.menuName = name;
  }

  @Override
  public final Object call() {
    WebMenuView menuView = (WebMenuView)this.webScriptBase.webMenus.get(this.menuName);
    JSONArray bounds = new JSONArray();
    AbsoluteLayout.LayoutParams layoutParams;
    if (menuView != null) {
      // Assumes the menu sits in an AbsoluteLayout; a menu at x=10, y=20, sized 100 by 50, gives
      // "[10,20,100,50]".
      layoutParams = (AbsoluteLayout.LayoutParams)menuView.getLayoutParams();
      bounds.put(layoutParams.x);
      bounds.put(layoutParams.y);
      bounds.put(layoutParams.width);
      bounds.put(layoutParams.height);
    } else {
      // An unknown name logs a warning and yields "[0,0,0,0]" instead of null.
      Logger.w("can't find menu %s", this.menuName);
      bounds.put(0);
      bounds.put(0);
      bounds.put(0);
      bounds.put(0);
    }
    return bounds.toString();
  }
}
