/*
 * Shows a toast with the outcome of an SMS send, then unregisters and clears the SMS receiver
 * stored on the script; broadcasts with other actions are ignored.
 */
package com.jalvedex.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jalvedex.Papaya;
import com.jalvedex.support.Logger;

public class MessageReceiver extends BroadcastReceiver
{
  private WebScriptBase webScriptBase;

  public MessageReceiver(WebScriptBase base)
  {
    webScriptBase = base;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // Result code -1 is the platform's success code (Activity.RESULT_OK); any other code is
    // reported as a failure.
    int resultCode = getResultCode();
    if (action.equals("papayamobile.ct.sms.send")) {
      switch (resultCode) {
      case -1:
        Toast.makeText(Papaya.getApplicationContext(), Papaya.getString("sms_success"), Toast.LENGTH_LONG).show();
        if (Logger.debugEnabled)
          Logger.d("send sms successfull");
        break;
      default:
        Toast.makeText(Papaya.getApplicationContext(), Papaya.getString("sms_failed"), Toast.LENGTH_LONG).show();
        if (Logger.debugEnabled)
          Logger.d("send sms failed");
        break;
      }
      Logger.d("unregister");
      // The null check stops a later result from unregistering a receiver that has already been
      // cleared, which the platform would reject.
      if (webScriptBase.smsReceiver != null) {
        Papaya.getApplicationContext().unregisterReceiver(webScriptBase.smsReceiver);
        webScriptBase.smsReceiver = null;
      }
    }
  }
}
