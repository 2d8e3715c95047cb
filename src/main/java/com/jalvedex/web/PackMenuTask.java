/*
 * Looks up a named web menu in the script's menu map and packs it; an unknown name does nothing.
 */
package com.jalvedex.web;

import com.jalvedex.view.WebMenuView;

final class PackMenuTask implements Runnable {
  private WebScriptBase webScriptBase;
  private String menuName;

  PackMenuTask(WebScriptBase base, String name) {
    webScriptBase = base;
    menuName = name;
  }

  @Override
  public final void run() {
    WebMenuView menuView = (WebMenuView)webScriptBase.webMenus.get(menuName);
    if (menuView != null)
      menuView.pack();
  }
}
