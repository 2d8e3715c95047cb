/*
 * Posted by removeOverlayDialog from other threads; it passes the stored dialog style, not an id,
 * to removeOverlayDialogIMT on the handler thread.
 */
package com.jalvedex.support;

final class RemoveOverlayDialogRunnable
  implements Runnable
{
  private int dialogType;

  RemoveOverlayDialogRunnable(int dialogType)
  {
    this.dialogType = dialogType;
  }

  @Override
  public final void run() {
    ActivityManager.removeOverlayDialogIMT(this.dialogType);
  }
}
