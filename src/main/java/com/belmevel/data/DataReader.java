/*
 * Read-only view of saved progress and settings: levels, chapter, per-level stars and unlock
 * state, and the sound, music and rating flags.
 */
package com.belmevel.data;

public interface DataReader {
  public int getLevel();
  public int getPreviousLevel();
  public int getStars(int index);
  public int getChapter(); 
  public boolean isLevelUnlocked(int level);
  public boolean isSoundOn();
  public boolean hasStars(int index);
  public boolean isMusicOn();
  public boolean isRated();
  public int getTotalStars();
}
