/*
 * Quit button of the reconnect progress dialog: it dismisses the dialog, resets the message
 * channel's interval, then calls quitPotpActivity on the interface singleton.
 */
package com.jalvedex.support;

import android.content.DialogInterface;

import com.jalvedex.PPYInterfaceBase;
import com.jalvedex.Papaya;

final class ReconnectQuitClickListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface dialog, int whichButton)
  {
    dialog.dismiss();
    Papaya.messageChannel.resetInterval();
    PPYInterfaceBase.getInstance().quitPotpActivity();
  }
}
