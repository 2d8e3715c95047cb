/*
 * MoverFactory that builds a Guard; Guard.factory holds an instance of it.
 */
package com.belmevel.actor;

import com.belmevel.light.Cursor;
import com.belmevel.light.GameListener;

final class GuardFactory implements MoverFactory {
	@Override
	public final GridMover create(final Cursor cursor, final GameListener level) {
		return new Guard(cursor, level, (byte) 0);
	}
}
