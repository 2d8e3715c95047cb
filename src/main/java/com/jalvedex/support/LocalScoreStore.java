/*
 * Stores scores in a local score table with a Unix-seconds timestamp, and lists them highest score
 * first.
 */
package com.jalvedex.support;

import com.jalvedex.social.PPYLocalScore;

import java.util.ArrayList;
import java.util.List;

public final class LocalScoreStore extends Database
{
  public LocalScoreStore(String name){
    super(name);
  }

  public final void addScore(int score){
    // Seconds, not milliseconds.
    long l = System.currentTimeMillis() / 1000L;
    update("insert into score (score, utime) values (?, ?)", new Object[] { Integer.valueOf(score), Long.valueOf(l) });
  }

  @Override
  protected final void createInitialTables(){
    super.createInitialTables();
    createTable("create table if not exists score (score integer, utime integer)");
  }

  public final List listScores(){
    return listScores(-1);
  }

  public final List listScores(int limit){
    // A limit of zero or less means no limit; a positive limit is appended to the SQL, so 5 yields
    // "limit 5".
    String str = limit <= 0 ? "select score, utime from score order by score desc" : "select score, utime from score order by score desc limit " + limit;
    Object[][] rows = newQueryResult(str, null);
    ArrayList scores = new ArrayList(rows.length);
    for (int i = 0; i < rows.length; i++){
      // utime is cast to String and parsed, so this code expects the query to return cells as
      // strings; score goes through StringUtils.intValue.
      PPYLocalScore localScore = new PPYLocalScore(StringUtils.intValue(rows[i][0]), Long.parseLong((String)rows[i][1]));
      scores.add(localScore);
    }
    return scores;
  }
}
