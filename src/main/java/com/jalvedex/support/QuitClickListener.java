/*
 * Positive-button handler of the exit-confirmation overlay dialog: it dismisses the dialog first,
 * then calls Papaya.quit.
 */
package com.jalvedex.support;

import android.content.DialogInterface;

import com.jalvedex.Papaya;

final class QuitClickListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface dialog, int whichButton)
  {
    dialog.dismiss();
    Papaya.quit();
  }
}
