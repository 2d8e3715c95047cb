/*
 * Backs Creature.factory; every create call returns a new Creature on the given cursor and ignores
 * the listener.
 */
package com.belmevel.actor;

import com.belmevel.light.Cursor;
import com.belmevel.light.GameListener;

final class CreatureFactory implements MoverFactory {
  @Override
  public final GridMover create(Cursor cursor, GameListener listener) {                
    return new Creature(cursor);
  }
}
