/*
 * Builds a GridMover bound to a world and a listener.
 */
package com.belmevel.actor;

import com.belmevel.light.Cursor;
import com.belmevel.light.GameListener;

public abstract interface MoverFactory {

	public abstract GridMover create(Cursor world, GameListener listener);
}
