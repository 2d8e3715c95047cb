/*
 * Builds the tile for a grid cell; TileActor.factory holds one, by default a DefaultTileFactory.
 */
package com.belmevel.g.tile;

import com.belmevel.light.Cursor;

public interface TileFactory
{
	BaseTile create(int row, int column, Cursor world);
}
