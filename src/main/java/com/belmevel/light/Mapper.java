/*
 * Maps a mover, its current grid position and its move queue to a grid point.
 */
package com.belmevel.light;

import com.belmevel.engine.GridPoint;
import com.belmevel.actor.GridMover;
import com.belmevel.actor.MoveQueue;

public interface Mapper {
	public GridPoint apply(GridMover input, GridPoint currentPosition, MoveQueue queue);
}
