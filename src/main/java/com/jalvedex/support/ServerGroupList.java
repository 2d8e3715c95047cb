/*
 * Card group of ImServer cards, searched linearly by sid, returning the first match or null.
 */
package com.jalvedex.support;

public final class ServerGroupList extends CardGroup
{
  public final ImServer findBySID(int sid)
  {
    for (int i = 0; i < cards.size(); i++)
    {
      ImServer server = (ImServer)cards.get(i);
      if (server.sid == sid)
        return server;
    }
    return null;
  }
}
