package com.belmevel.light;

import com.belmevel.level.Overlay;

/**
 * Tracks which tiles a cursor covers, per row, column and group.
 */
public interface Cursor {
	public void update();

	public void setMode(Overlay mode);

	public boolean hasTile(int row, int col, int group);

	public void reset();
}
