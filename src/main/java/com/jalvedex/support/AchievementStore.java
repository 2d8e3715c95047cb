package com.jalvedex.support;

/**
 * Achievements unlocked on this device that the server has not confirmed yet. An id is added
 * before the unlock request goes out and deleted when the server answers, so unlocks made offline
 * are sent along with the next achievement list request.
 */
public final class AchievementStore extends Database
{
  public AchievementStore(String name)
  {
    super(name);
  }

  public final void addAchievement(int id)
  {
    // With aid as primary key, "insert or replace" keeps one row when an id is added twice.
    update("insert or replace into achievement (aid) values (?)", new Object[] { Integer.valueOf(id) });
  }

  public final void clearAchievements()
  {
    update("delete from achievement", null);
  }

  @Override
  protected final void createInitialTables()
  {
    // Base tables come first; this class only adds its own table.
    super.createInitialTables();
    createTable("create table if not exists achievement (aid integer primary key)");
  }

  public final void deleteAchievement(int id)
  {
    update("delete from achievement where aid=?", new Object[] { Integer.valueOf(id) });
  }

  /**
   * The stored ids joined by commas in ascending order, e.g. "3,7,12"; empty when none.
   */
  public final String stringList()
  {
    Object[][] rows = newQueryResult("select aid from achievement order by aid", null);
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < rows.length; i++)
    {
      if (i > 0)
        buf.append(',');
      // Relies on newQueryResult handing column values back as strings.
      buf.append((String)rows[i][0]);
    }
    return buf.toString();
  }
}
