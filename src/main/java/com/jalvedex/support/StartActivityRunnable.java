/*
 * Posted by startActivity when that method is called off the main thread; it replays the context
 * and intent into startActivityIMT, which chooses a usable context when the runnable runs rather
 * than when it is posted.
 */
package com.jalvedex.support;

import android.content.Context;
import android.content.Intent;

final class StartActivityRunnable
  implements Runnable
{
  private Context context;
  private Intent intent;

  StartActivityRunnable(Context context, Intent intent)
  {
    this.context = context;
    this.intent = intent;
  }

  @Override
  public final void run() {
    ActivityManager.startActivityIMT(this.context, this.intent);
  }
}
