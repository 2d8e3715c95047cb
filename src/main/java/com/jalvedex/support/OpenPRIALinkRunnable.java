/*
 * Holds the arguments of ActivityManager.openPRIALink when that method is called off the main
 * thread, and replays them through openPRIALinkIMT once posted to the handler, so routing and
 * activity starts run on the main thread.
 */
package com.jalvedex.support;

import android.content.Context;

final class OpenPRIALinkRunnable
  implements Runnable
{
  private Context context;
  private String url;
  private String tabName;
  private String activityModes;
  private boolean requireSid;

  OpenPRIALinkRunnable(Context context, String urlString, String tab, boolean requireSid, String activityModes)
  {
    this.context = context;
    this.url = urlString;
    this.tabName = tab;
    this.requireSid = requireSid;
    this.activityModes = activityModes;
  }

  @Override
  public final void run() {
    ActivityManager.openPRIALinkIMT(this.context, this.url, this.tabName, this.requireSid, this.activityModes);
  }
}
