/*
 * Represents one IM account as a card group of ImUser cards, with a separate list of online users
 * that the add and remove overrides keep in step. setImState sets both the header actions, which
 * ActionClickListener dispatches by id, and a reset of all users when the account goes to state 1.
 * size and get read either every user or only the online ones, depending on showAllUsers.
 */
package com.jalvedex.support;

import com.jalvedex.Papaya;
import com.jalvedex.view.Action;

import java.util.ArrayList;

public final class ImAccount extends CardGroup
{
  public int accountId;
  /**
   * States used here: 1 clears users, 2 shows a disabled signing-in action, 3 offers sign-out, and
   * 1 or 4 offer sign-in and delete.
   */
  private int imState = 1;
  public String name;
  private ArrayList onlineUsers = new ArrayList();
  public int serverId;
  /**
   * Nothing here sets it to false, so size and get read all cards.
   */
  private boolean showAllUsers = true;
  public String token;

  public ImAccount()
  {
    setReserveGroupHeader(true);
    // actions must exist before setImState clears and refills it.
    actions = new ArrayList(3);
    setImState(1);
  }

  private Action createAction(int id, String label)
  {
    Action action = new Action(id, null, label);
    // The click handler reads the account back from data.
    action.data = this;
    return action;
  }

  public final boolean add(ImUser user)
  {
    // Only users in state 1 at the moment they are added enter the online list.
    if (user.getState() == 1)
      onlineUsers.add(user);
    return super.add(user);
  }

  @Override
  public final boolean add(ChatCard card)
  {
    return add((ImUser)card);
  }

  @Override
  public final ImUser get(int index)
  {
    return showAllUsers ? (ImUser)cards.get(index) : (ImUser)onlineUsers.get(index);
  }

  // Returns the user with the given name, creating and inserting it if absent.
  public final ImUser getIMUser(String userName)
  {
    for (int i = 0; i < cards.size(); i++)
    {
      ImUser user = (ImUser)cards.get(i);
      if (StringUtils.equal(user.name, userName))
        return user;
    }
    ImUser user = new ImUser();
    user.name = userName;
    user.account = this;
    // insertSort places the new user by the group's ordering instead of appending it.
    insertSort(user);
    return user;
  }

  public final int getImState()
  {
    return imState;
  }

  @Override
  public final String getName()
  {
    return name;
  }

  @Override
  public final ImUser remove(int index)
  {
    ImUser user = (ImUser)super.remove(index);
    // The same object is also removed from the online list; if it was not there, nothing changes.
    onlineUsers.remove(user);
    return user;
  }

  public final boolean remove(ImUser user)
  {
    onlineUsers.remove(user);
    return super.remove(user);
  }

  @Override
  public final boolean remove(ChatCard card)
  {
    return remove((ImUser)card);
  }

  // Rebuilds the header actions offered for the new state.
  public final void setImState(int newState)
  {
    this.imState = newState;
    if (this.imState == 1)
    {
      // Going to state 1 also drops all cached users.
      cards.clear();
      onlineUsers.clear();
    }
    actions.clear();
    if (this.imState == 3)
    {
      actions.add(createAction(3, Papaya.getString("action_im_sign_out")));
    }
    else if ((this.imState == 1) || (this.imState == 4))
    {
      actions.add(createAction(2, Papaya.getString("action_im_sign_in")));
      actions.add(createAction(5, Papaya.getString("action_im_delete")));
    }
    else if (this.imState == 2)
    {
      Action action = createAction(4, Papaya.getString("action_im_signing_in"));
      action.enabled = false;
      actions.add(action);
    }
  }

  @Override
  public final int size()
  {
    return showAllUsers ? cards.size() : onlineUsers.size();
  }
}
