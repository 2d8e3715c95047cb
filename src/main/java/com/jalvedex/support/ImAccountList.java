/*
 * Stores IM accounts as a flat list of four values per account. saveToFile writes them and
 * loadFromFile reads them back in the same order: account id, server id, name, token.
 */
package com.jalvedex.support;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class ImAccountList extends ArrayList
{
  public final void loadFromFile(String path)
  {
    // Clearing first means a missing or unreadable file leaves the list empty.
    clear();
    List list = (List)DataCodec.loadPotpStorage(path);
    if (list != null)
    {
      try
      {
        // Each account is stored as four consecutive entries.
        for (int i = 0; i < list.size(); i += 4)
        {
          ImAccount account = new ImAccount();
          account.accountId = StringUtils.sgetInt(list, i);
          account.serverId = StringUtils.sgetInt(list, i + 1);
          account.name = ((String)StringUtils.sget(list, i + 2));
          account.token = ((String)StringUtils.sget(list, i + 3));
          add(account);
        }
      }
      catch (Exception e)
      {
        // Accounts read before the failure stay in the list.
        Logger.e(e, "Failed to load from " + path);
      }
    }
  }

  public final void saveToFile(String path)
  {
    try
    {
      Vector vector = new Vector();
      for (int i = 0; i < size(); i++)
      {
        ImAccount account = (ImAccount)get(i);
        vector.add(Integer.valueOf(account.accountId));
        vector.add(Integer.valueOf(account.serverId));
        vector.add(account.name);
        vector.add(account.token);
      }
      // Failures while encoding or writing are only logged, and the caller is not told.
      DataCodec.write(path, DataCodec.dumps(vector));
    }
    catch (Exception e)
    {
      Logger.e(e, "Failed to save to " + path);
    }
  }
}
