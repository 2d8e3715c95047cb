package com.belmevel.puzzle;

import com.badlogic.gdx.math.Vector2;
import com.belmevel.actor.Guard;
import com.belmevel.light.Cursor;
import com.belmevel.level.Overlay;

/**
 * Used for "static" interactives ON the Board
 * such as Switches, Consoles, Networks.
 * These accept user Taps */

public abstract class BoardObject extends Overlay 
{
  /**
   * Registers this object with the given world before any subclass field is set, so the world
   * sees a partly built object.
   */
  protected BoardObject(Cursor world) 
  {
    world.addOverlay(this);
  }
  
  /**
   * Returns true when the tap was consumed, false to let it fall through to other objects.
   */
  public abstract boolean handleTap(Guard g, Vector2 touch);

  @Override
  public abstract void update();
}
