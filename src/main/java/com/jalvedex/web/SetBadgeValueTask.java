/*
 * Sets one badge label by key, either on the current tab bar activity or in the app-wide tab badge
 * values.
 */
package com.jalvedex.web;

import com.jalvedex.Papaya;
import com.jalvedex.base.EntryActivity;

final class SetBadgeValueTask implements Runnable {
  private WebScriptBase webScriptBase;
  private int tabIndex;
  private String badgeKey;
  private String badgeValue;

  SetBadgeValueTask(WebScriptBase base, int index, String key, String value) {
    this.webScriptBase = base;
    this.tabIndex = index;
    this.badgeKey = key;
    this.badgeValue = value;
  }

  @Override
  public final void run() {
    // Index 0 updates the tab bar activity's local badges and refreshes them, and is skipped if
    // there is no such activity; any other index writes the shared values and fires a data-state
    // change.
    if (this.tabIndex == 0) {
      EntryActivity tabBarActivity = this.webScriptBase.getTabBarActivity();
      if (tabBarActivity != null) {
        tabBarActivity.setLocalBadgeValue(this.badgeKey, this.badgeValue);
        tabBarActivity.refreshBadgeValues();
      }
    } else {
      Papaya.getTabBadgeValues().setLabel(this.badgeKey, this.badgeValue);
      Papaya.getTabBadgeValues().fireDataStateChanged();
    }
  }
}
