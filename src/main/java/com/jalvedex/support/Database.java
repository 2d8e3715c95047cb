package com.jalvedex.support;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvedex.Papaya;

/**
 * SQLite database with a key-value table whose entries can expire. File databases live in the
 * app's databases directory, so Context.databaseList and deleteDatabase see them.
 */
public class Database
{
  private SQLiteDatabase db;
  private String dbId;
  private int scope;

  /**
   * Opens, or creates, the file database with this name; a null name gives an in-memory
   * database. The initial tables are created before the constructor returns.
   */
  public Database(String name)
  {
    // SQLiteDatabase.create(null) gives an in-memory database that is gone once closed.
    if (name == null)
      this.db = SQLiteDatabase.create(null);
    else
      this.db = Papaya.getApplicationContext().openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    // Called from the constructor, so a subclass override runs before the subclass's own field
    // initializers have run.
    createInitialTables();
  }

  public static Database openMemoryDatabase()
  {
    return new Database(null);
  }

  public static Database openFileDatabase(String name)
  {
    return new Database(name);
  }

  public void close()
  {
    try
    {
      this.db.close();
    }
    catch (Exception e)
    {
      Logger.e(e, "Failed to close database %s", new Object[] { this.dbId });
    }
  }

  /**
   * Subclasses add their own tables after calling this one, which makes the "kv" table: key,
   * value and expire (seconds since the epoch, 0 for never).
   */
  protected void createInitialTables()
  {
    // "if not exists" lets an existing file reopen without error; a changed column list here is
    // not applied to an existing table.
    createTable("create table if not exists kv (key text primary key, value text, expire integer)");
  }

  public void createTable(String sql)
  {
    update(sql, null);
  }

  public String getDbId()
  {
    return this.dbId;
  }

  public int getScope()
  {
    return this.scope;
  }

  /**
   * Reads an int saved under the key; a missing, expired or non-numeric value gives dflt.
   */
  public int kvInt(String key, int dflt)
  {
    String value = newKV(key);
    return value == null ? dflt : StringUtils.intValue(value, dflt);
  }

  /**
   * Saves the value under the key for life seconds; a life of 0 or less keeps it until it is
   * replaced. A null value removes the key.
   */
  public void kvSave(String key, String value, int life)
  {
    if (value == null)
    {
      update("delete from kv where key=?", new Object[] { key });
      return;
    }
    // Seconds since the epoch: a life of 3600 saved at 1,000,000 expires at 1,003,600.
    long expire = life > 0 ? System.currentTimeMillis() / 1000L + life : 0L;
    // The key is the primary key, so a repeated save replaces the row instead of adding one.
    update("insert or replace into kv (key, value, expire) values (?, ?, ?)", new Object[] { key, value, Long.valueOf(expire) });
  }

  public void kvSaveInt(String key, int value, int life)
  {
    kvSave(key, String.valueOf(value), life);
  }

  /**
   * Returns the value saved under the key, or null when there is none or it has expired; an
   * expired entry is removed on the way.
   */
  public String newKV(String key)
  {
    long now = System.currentTimeMillis() / 1000L;
    Object[][] rows = newQueryResult("select value, expire from kv where key=?", new Object[] { key });
    if (rows.length == 0)
      return null;
    // Cells come back as strings, so expire is parsed; a null expire counts as never.
    long expire = rows[0][1] == null ? 0L : Long.parseLong((String)rows[0][1]);
    // The entry is already expired at the second equal to expire.
    if ((expire > 0L) && (expire <= now))
    {
      update("delete from kv where key=?", new Object[] { key });
      return null;
    }
    return (String)rows[0][0];
  }

  /**
   * Runs a query and returns its rows; cells are read as strings (blobs as byte arrays, SQL
   * nulls as null). Arguments are bound as strings. A failing query gives no rows.
   */
  public Object[][] newQueryResult(String sql, Object[] args)
  {
    String[] selectionArgs = null;
    if ((args != null) && (args.length > 0))
    {
      selectionArgs = new String[args.length];
      for (int i = 0; i < args.length; i++)
        selectionArgs[i] = args[i] == null ? null : String.valueOf(args[i]);
    }
    Cursor cursor = null;
    try
    {
      cursor = this.db.rawQuery(sql, selectionArgs);
      Object[][] rows = new Object[cursor.getCount()][];
      int columns = cursor.getColumnCount();
      int row = 0;
      while (cursor.moveToNext())
      {
        Object[] cells = new Object[columns];
        for (int i = 0; i < columns; i++)
        {
          // Blobs are kept as bytes, since reading them as strings would not give their content.
          if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB)
            cells[i] = cursor.getBlob(i);
          else
            cells[i] = cursor.getString(i);
        }
        rows[row++] = cells;
      }
      return rows;
    }
    catch (Exception e)
    {
      Logger.e(e, "Failed to query %s", new Object[] { sql });
      // A failing query looks the same to callers as one with no rows.
      return new Object[0][];
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
  }

  public void setDbId(String dbId)
  {
    this.dbId = dbId;
  }

  public void setScope(int scope)
  {
    this.scope = scope;
  }

  /**
   * Sets SQLite's synchronous pragma: 0 off, 1 normal, 2 full.
   */
  public void setSynchronousLevel(int level)
  {
    update("PRAGMA synchronous=" + level, null);
  }

  /**
   * Runs a statement that returns no rows; false when it fails (the failure is logged).
   */
  public boolean update(String sql, Object[] args)
  {
    try
    {
      // Android's execSQL(sql, bindArgs) refuses a null bindArgs, so a statement without arguments
      // uses the one-argument form.
      if ((args == null) || (args.length == 0))
        this.db.execSQL(sql);
      else
        this.db.execSQL(sql, args);
      return true;
    }
    catch (Exception e)
    {
      Logger.e(e, "Failed to update %s", new Object[] { sql });
      return false;
    }
  }
}
