/*
 * Dialog button handler that only dismisses the dialog; it serves as the exit confirmation's "no"
 * button.
 */
package com.jalvedex.support;

import android.content.DialogInterface;

final class DismissClickListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface dialog, int whichButton)
  {
    dialog.dismiss();
  }
}
