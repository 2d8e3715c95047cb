/*
 * Keeps one shared registry of open databases, grouped first by integer scope and then by id, and
 * hands them out through openDatabase, which reuses a registered database or creates one. Scopes
 * up to 3 live in memory, while higher scopes are files whose name carries the scope, a hash of
 * region and id, and for all but scope 6 the user id. As a connection delegate, it closes and
 * drops every scope-3 database when the connection is lost, and clear closes all of them.
 * initialize deletes leftover scope-4 files, and server pushes run updates and store feature
 * visibility in the session database.
 */
package com.jalvedex.support;

import android.content.Context;

import com.jalvedex.Papaya;
import com.jalvedex.social.internal.SocialInternalBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public final class DatabaseManager
  implements ConnectionDelegate, Clearable
{
  /**
   * Created on first use; getInstance is synchronized, so only one instance is built.
   */
  private static DatabaseManager instance;
  /**
   * Maps a scope Integer to a HashMap from id to Database.
   */
  private HashMap scopedDatabases = new HashMap();

  private DatabaseManager()
  {
  }

  public static synchronized DatabaseManager getInstance()
  {
    if (instance == null)
      instance = new DatabaseManager();
    return instance;
  }

  public final synchronized void addDatabase(Database database)
  {
    // A second database with an id already present in its scope is logged and stays unregistered;
    // the first one is kept.
    if ((database == null) || (database.getDbId() == null))
    {
      Logger.e("db or db name is null %s", new Object[] { database });
      return;
    }
    HashMap databases = ensureMap(database.getScope());
    if (!databases.containsKey(database.getDbId()))
      databases.put(database.getDbId(), database);
    else
      Logger.w("key already exists %s", new Object[] { database.getDbId() });
  }

  @Override
  public final synchronized void clear()
  {
    try
    {
      if (Papaya.messageChannel != null)
        Papaya.messageChannel.removeConnectionDelegate(this);
    }
    catch (Exception e)
    {
      Logger.w(e, "Failed to removeConnectionDelegate");
    }
    try
    {
      Iterator scopes = this.scopedDatabases.values().iterator();
      while (scopes.hasNext())
      {
        Iterator databases = ((HashMap)scopes.next()).values().iterator();
        while (databases.hasNext())
          ((Database)databases.next()).close();
      }
      this.scopedDatabases.clear();
    }
    catch (Exception e)
    {
      Logger.e("Failed to close databases: " + e);
    }
  }

  public final Database connectionDB()
  {
    // Scope 3 makes this an in-memory database that onConnectionLost discards.
    return openDatabase("__connection__", 3);
  }

  protected final Database createDatabase(String dbId, int scope)
  {
    Database database;
    // Scope 3 and below use memory databases; scopes below 3 are still created, but a warning is
    // logged.
    if (scope <= 3)
    {
      if (scope != 3)
        Logger.w("DB with scope below connection SHOULD be managed at other places, %s, %d", new Object[] { dbId, Integer.valueOf(scope) });
      database = Database.openMemoryDatabase();
      database.setDbId(dbId);
      database.setScope(scope);
    }
    else
    {
      // For example, scope 4 and user 42 give "4.42.<hash>.db", where the hash is the md5 of
      // region, a dot and the id, while scope 6 gives "6.<hash>.db".
      String hash = StreamUtils.md5(SocialInternalBase.getInstance().getSocialConfig().getSNSRegion() + "." + dbId);
      // Scope 6 files are shared by all users; the others carry the user id.
      database = Database.openFileDatabase(scope != 6
          ? StringUtils.format("%d.%d.%s.db", new Object[] { Integer.valueOf(scope), Integer.valueOf(Papaya.getSession().getUserID()), hash })
          : StringUtils.format("%d.%s.db", new Object[] { Integer.valueOf(scope), hash }));
      database.setDbId(dbId);
      database.setScope(scope);
      // Only scope 4 reaches this with synchronous level 0; scopes 5 and above are left unchanged.
      if (scope <= 4)
        database.setSynchronousLevel(0);
    }
    // Registering is what lets openDatabase find this same instance on later calls.
    addDatabase(database);
    return database;
  }

  /**
   * Returns the id map for a scope, creating and storing an empty one the first time a scope is
   * used.
   */
  protected final HashMap ensureMap(int scope)
  {
    HashMap databases = (HashMap)this.scopedDatabases.get(Integer.valueOf(scope));
    if (databases == null)
    {
      databases = new HashMap();
      this.scopedDatabases.put(Integer.valueOf(scope), databases);
    }
    return databases;
  }

  // An unknown visibility is requested from the server and reported as 0 meanwhile.
  public final synchronized int featureVisible(String feature)
  {
    // The -1 default marks a feature with no stored value; updateFeatureVisible writes these same
    // "k_visible_" keys.
    int visible = sessionDB().kvInt("k_visible_" + feature, -1);
    if (visible == -1)
    {
      Papaya.messageChannel.send(AppServices.CMD_FEATURE_VISIBLE, feature);
      visible = 0;
    }
    return visible;
  }

  public final synchronized Database findDatabase(String dbId, int scope)
  {
    HashMap databases = (HashMap)this.scopedDatabases.get(Integer.valueOf(scope));
    // Null when the scope has no map yet or the id is not registered in it.
    return databases != null ? (Database)databases.get(dbId) : null;
  }

  public final void initialize(Context context)
  {
    try
    {
      // Remove session-scoped database files left from an earlier run.
      String[] names = context.databaseList();
      for (int i = 0; i < names.length; i++)
      {
        String name = names[i];
        // Names starting with "4." are the scope-4 session files that createDatabase builds, so
        // every run starts with an empty session database.
        if ((name.startsWith("4.")) && (name.endsWith(".db")))
        {
          if (!context.deleteDatabase(name))
            Logger.w("Failed to delete database %s", new Object[] { name });
          else
            Logger.d("Deleted database %s", new Object[] { name });
        }
      }
      // Registering as delegate is what makes onConnectionLost run; it is skipped if anything
      // earlier in the try block throws.
      Papaya.messageChannel.addConnectionDelegate(this);
    }
    catch (Exception e)
    {
      Logger.e(e, "Failed in WebDatabaseManager.initialize", new Object[0]);
    }
  }

  @Override
  public final void onConnectionEstablished()
  {
  }

  @Override
  public final synchronized void onConnectionLost()
  {
    HashMap databases = (HashMap)this.scopedDatabases.get(Integer.valueOf(3));
    if (databases != null)
    {
      Iterator iterator = databases.values().iterator();
      while (iterator.hasNext())
        ((Database)iterator.next()).close();
      // Once the scope map is removed, the next connectionDB call builds a fresh memory database.
      this.scopedDatabases.remove(Integer.valueOf(3));
    }
  }

  public final synchronized Database openDatabase(String dbId, int scope)
  {
    Database database = findDatabase(dbId, scope);
    if (database == null)
      database = createDatabase(dbId, scope);
    return database;
  }

  public final synchronized void serverPushedUpdate(Vector message)
  {
    // Message layout: index 1 is the id, 2 the scope, 3 the statement passed to update, and the
    // optional index 5 a Vector of arguments.
    String dbId = (String)message.get(1);
    int scope = StringUtils.intValue(message.get(2));
    // Pushes for scopes below 3 are dropped.
    if (scope < 3)
      return;
    Database database = openDatabase(dbId, scope);
    Object[] arguments = null;
    // Index 5 exists only when the size is above 5; otherwise update gets null arguments.
    if (message.size() > 5)
    {
      Vector argumentList = (Vector)message.get(5);
      arguments = argumentList.toArray(new Object[argumentList.size()]);
    }
    database.update((String)message.get(3), arguments);
  }

  public final Database sessionDB()
  {
    // Scope 4 is a file that initialize deletes on the next run.
    return openDatabase("__session__", 4);
  }

  public final Database settingDB()
  {
    // Scope 6 is a file named without the user id.
    return openDatabase("__setting__", 6);
  }

  // The pushed list alternates feature names and visibility values.
  public final synchronized void updateFeatureVisible(Vector message)
  {
    Vector features = (Vector)message.get(1);
    Database database = sessionDB();
    // For example, ["chat", 1, "game", 0] stores k_visible_chat as 1 and k_visible_game as 0.
    for (int i = 0; i < features.size(); i += 2)
    {
      String feature = (String)features.get(i);
      int visible = StringUtils.intValue(features.get(i + 1), 0);
      database.kvSaveInt("k_visible_" + feature, visible, -1);
    }
  }
}
