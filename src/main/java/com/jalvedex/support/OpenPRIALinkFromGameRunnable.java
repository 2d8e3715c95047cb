/*
 * Holds the arguments of ActivityManager.openPRIALinkFromGame when that method is called off the
 * main thread, and replays them through openPRIALinkIMTFromGame once posted, so tab switching and
 * activity starts happen on the main thread.
 */
package com.jalvedex.support;

import android.content.Context;

final class OpenPRIALinkFromGameRunnable
  implements Runnable
{
  private Context context;
  private String url;
  private String tabName;
  private boolean requireSid;
  private String activityModes;

  OpenPRIALinkFromGameRunnable(Context context, String urlString, String tab, boolean requireSid, String activityModes)
  {
    this.context = context;
    this.url = urlString;
    this.tabName = tab;
    this.requireSid = requireSid;
    this.activityModes = activityModes;
  }

  @Override
  public final void run() {
    ActivityManager.openPRIALinkIMTFromGame(this.context, this.url, this.tabName, this.requireSid, this.activityModes);
  }
}
