/*
 * Backs Keeper.factory2; every create call returns a new Keeper on the given cursor and ignores
 * the listener.
 */
package com.belmevel.actor;

import com.belmevel.light.Cursor;
import com.belmevel.light.GameListener;

final class KeeperFactory implements MoverFactory {
  @Override
  public final GridMover create(Cursor cursor, GameListener listener) {    
    return new Keeper(cursor);
  }
}
