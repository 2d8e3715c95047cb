/*
 * Callbacks from game logic for light, star count, gates, item unlocks and movement checks; gates
 * take (row, column) but canMoveTo takes (column, row).
 */
package com.belmevel.light;

import com.belmevel.screen.ItemType;

public interface GameListener {

  public void fadeLight(boolean on);
  
  public void setStarCount(int stars);

  public void openGate(int row, int column);

  public void unlockItem(ItemType itemType);

  public void setItemUnlocked(ItemType itemType, boolean unlocked);

  public void closeGate(int row, int column);

  public boolean isFinished();

  public boolean canMoveTo(int column, int row);
  
}
