package com.belmevel.light;

import com.belmevel.screen.ItemType;

public interface GameListener {

  public void setEnabled(boolean enabled);
  
  public void setStarCount(int stars);

  public void moveTo(int column, int row);

  public void addActor(ItemType itemType);

  public void setActorEnabled(ItemType itemType, boolean enabled);

  public void placeAt(int column, int row);

  public boolean isFinished();

  public boolean canMoveTo(int column, int row);
  
}
