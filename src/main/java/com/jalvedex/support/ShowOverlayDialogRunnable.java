/*
 * Posted by showOverlayDialog when that method is called off the main thread; it holds the style
 * and the already-resolved context and passes both to showOverlayDialogIMT.
 */
package com.jalvedex.support;

import android.content.Context;

final class ShowOverlayDialogRunnable
  implements Runnable
{
  private int dialogType;
  private Context context;

  ShowOverlayDialogRunnable(int dialogType, Context context)
  {
    this.dialogType = dialogType;
    this.context = context;
  }

  @Override
  public final void run() {
    ActivityManager.showOverlayDialogIMT(this.dialogType, this.context);
  }
}
