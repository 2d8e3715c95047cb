/*
 * Dispatches taps on the action views of a friends list. Each view's tag holds an Action whose id
 * picks the step: open a group-chat link, sign an IM account in or out, or ask before deleting the
 * account. Account actions carry their ImAccount in the action's data field, as
 * ImAccount.setImState builds them.
 */
package com.jalvedex.support;

import android.content.DialogInterface;
import android.view.View;

import com.jalvedex.Papaya;
import com.jalvedex.view.Action;
import com.jalvedex.view.CustomDialog;

final class ActionClickListener implements View.OnClickListener
{
  private FriendsListAdapter owner;

  ActionClickListener(FriendsListAdapter adapter)
  {
    owner = adapter;
  }

  @Override
  public final void onClick(View view)
  {
    // The tag must be an Action, so a view without one fails here.
    Action action = (Action)view.getTag();
    switch (action.id)
    {
    case 0:
      ActivityManager.openPRIALink(owner.activity, "static_newchatgroup");
      break;
    case 1:
      ActivityManager.openPRIALink(owner.activity, "static_searchchatgroup");
      break;
    case 2:
    {
      ImAccount account = (ImAccount)action.data;
      // State 2 is set before sending, so the header shows the disabled signing-in action until
      // the server answers.
      account.setImState(2);
      Papaya.send(AppServices.CMD_IM_ACCOUNT, Integer.valueOf(account.serverId), account.name, account.token);
      Papaya.getSession().fireDataStateChanged();
      break;
    }
    case 3:
    {
      ImAccount account = (ImAccount)action.data;
      Papaya.send(AppServices.CMD_IM_SIGN_OUT, Integer.valueOf(account.accountId));
      Papaya.getSession().closeIM(account);
      break;
    }
    // Id 4 is the disabled signing-in action, so a tap on it does nothing.
    case 4:
      break;
    case 5:
    {
      final ImAccount account = (ImAccount)action.data;
      // The delete request goes out only after the user confirms in the dialog; cancel sends
      // nothing.
      if (account != null)
        new CustomDialog.Builder(owner.activity).setMessage(Papaya.getString("im_delete_confirm")).setPositiveButton(Papaya.getString("delete"), new DialogInterface.OnClickListener()
        {
          public final void onClick(DialogInterface dialog, int which)
          {
            Papaya.send(AppServices.CMD_IM_DELETE, Integer.valueOf(account.serverId));
            Papaya.getSession().fireDataStateChanged();
          }
        }).setNegativeButton(Papaya.getString("btn_cancel"), null).show();
      break;
    }
    default:
      Logger.e("unknown action id: " + action.id);
      break;
    }
  }
}
