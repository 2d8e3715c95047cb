/*
 * Adds mutators to DataReader for levels, chapter, stars and the sound, music and rating flags;
 * persistence is left to PersistentStore.
 */
package com.belmevel.data;

public interface LevelStore extends DataReader {
  public void setLevel(int value);
  public void markRated();
  public void setMusicOn(boolean value);
  public boolean  saveStars(int index, int value);
  public void setSoundOn(boolean value);
  public void setPreviousLevel(int value);
  public void setChapter(int value);
  public void clearStars(int index);
}
