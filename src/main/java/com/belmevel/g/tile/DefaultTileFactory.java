/*
 * Factory that builds a plain TileActor for the given row and column.
 */
package com.belmevel.g.tile;

import com.belmevel.light.Cursor;

final class DefaultTileFactory implements TileFactory
{
	@Override
	public final BaseTile create(int row, int column, Cursor cursor)
	{
		return new TileActor(row, column, cursor);
	}
}
