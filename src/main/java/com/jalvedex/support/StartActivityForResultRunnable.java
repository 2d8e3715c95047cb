/*
 * Posted by startActivityForResult when that method is called off the main thread; it calls
 * startActivityForResult directly on the stored activity, which the caller already checked is
 * non-null, without startActivityIMT's context fallbacks.
 */
package com.jalvedex.support;

import android.app.Activity;
import android.content.Intent;

final class StartActivityForResultRunnable
  implements Runnable
{
  private Activity activity;
  private Intent intent;
  private int requestCode;

  StartActivityForResultRunnable(Activity activity, Intent intent, int requestCode)
  {
    this.activity = activity;
    this.intent = intent;
    this.requestCode = requestCode;
  }

  @Override
  public final void run() {
    this.activity.startActivityForResult(this.intent, this.requestCode);
  }
}
